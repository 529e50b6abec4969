/*
 * Binds a dialog layout that holds a title text view and a list view, with no data variables to
 * push. The constructor maps the inflated views into three slots, hands the list and the title to
 * the superclass, and marks itself dirty. executeBindings then only clears that mark.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fennetra.screenshare.R;

public class DialogListBinding extends AbstractListBinding {
  @Nullable
  public static final SparseIntArray sViewsWithIds;

  static {
    // Maps layout ids to the slots that mapBindings fills: the title goes to slot 1 and the list
    // to slot 2, while slot 0 holds the root.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.tv_title, 1);
    sViewsWithIds.put(R.id.dialog_listview, 2);
  }

  public long mDirtyFlags = -1;

  @NonNull
  public final LinearLayout dialogLayout;

  public DialogListBinding(@Nullable final DataBindingComponent bindingComponent,
      @NonNull final View root) {
    // mapBindings returns an array of 3 slots, so every index used in the private constructor must
    // stay below 3.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
  }

  private DialogListBinding(final DataBindingComponent bindingComponent, final View root,
      final Object[] bindings) {
    super(bindingComponent, root, 0
        , (ListView) bindings[2]
        , (TextView) bindings[1]
        );
    this.dialogLayout = (LinearLayout) bindings[0];
    this.dialogLayout.setTag(null);
    // Stores this binding on the root view under R.id.dataBinding, where
    // DataBindingUtil.getBinding looks it up.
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
