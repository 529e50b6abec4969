/*
 * Binds a layout whose root is itself the Toolbar, with no data variables. The constructor takes
 * slot 0 as the toolbar, registers this binding on the root and calls invalidateAll, after which
 * executeBindings only clears the dirty bit.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fennetra.screenshare.R;

public class ToolbarBinding2 extends ToolbarBaseBinding {
  public long mDirtyFlags = -1;

  public ToolbarBinding2(@Nullable final DataBindingComponent bindingComponent,
      @NonNull final View root) {
    // With one slot and no id map, mapBindings returns only the root. The root view must therefore
    // be a Toolbar, or the cast throws ClassCastException.
    super(bindingComponent, root, 0
        , (Toolbar) ViewDataBinding.mapBindings(bindingComponent, root, 1, null, null)[0]
        );
    this.toolbar.setTag(null);
    root.setTag(R.id.dataBinding, this);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
}
