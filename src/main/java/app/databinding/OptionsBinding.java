/*
 * Binds the options dialog layout, which has no data variables. The constructor maps 10 slots,
 * nine by id and the root at slot 0, and hands nine of them to OptionsBaseBinding in its argument
 * order. It then keeps the root as rootLayout and calls invalidateAll, after which executeBindings
 * only clears dirty bit 0x1.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fennetra.screenshare.R;

public class OptionsBinding extends OptionsBaseBinding {
  @Nullable
  public static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.tv_title, 1);
    sViewsWithIds.put(R.id.layout_touch, 2);
    sViewsWithIds.put(R.id.rb_touch, 3);
    sViewsWithIds.put(R.id.tv_heading_touch, 4);
    sViewsWithIds.put(R.id.layout_mouse, 5);
    sViewsWithIds.put(R.id.rb_mouse, 6);
    sViewsWithIds.put(R.id.tv_heading_mouse, 7);
    sViewsWithIds.put(R.id.checkbox_interaction_dialog, 8);
    sViewsWithIds.put(R.id.btn_ok, 9);
  }

  public long mDirtyFlags = -1;

  @NonNull
  public final LinearLayout rootLayout;

  public OptionsBinding(@Nullable final DataBindingComponent bindingComponent,
      @NonNull final View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, null, sViewsWithIds));
  }

  private OptionsBinding(final DataBindingComponent bindingComponent, final View root,
      final Object[] bindings) {
    // Slots map to arguments as follows: 9 is the OK button and 8 the check box. Slots 5 and 2 are
    // the mouse and touch layouts, 6 and 3 their radio buttons, and 7 and 4 their headings. Slot 1
    // is the title.
    super(bindingComponent, root, 0
        , (TextView) bindings[9]
        , (CheckBox) bindings[8]
        , (LinearLayout) bindings[5]
        , (LinearLayout) bindings[2]
        , (RadioButton) bindings[6]
        , (RadioButton) bindings[3]
        , (TextView) bindings[7]
        , (TextView) bindings[4]
        , (TextView) bindings[1]
        );
    this.rootLayout = (LinearLayout) bindings[0];
    // Only the root came from a binding tag, so only its tag is cleared.
    this.rootLayout.setTag(null);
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
    // Returns true for any id without storing the value, because the layout binds nothing.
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
