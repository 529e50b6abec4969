/*
 * Binds the keyboard control bar, whose modifier, clipboard, function key, hide and monitor switch
 * views are located once and handed to TopControlBarBinding. The layout has no data variables. The
 * constructor maps 13 slots, passes them in the superclass's argument order, registers itself on
 * the root and calls invalidateAll. After that, executeBindings only clears the dirty bit.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fennetra.screenshare.R;

public class KeyboardBinding extends TopControlBarBinding {
  @Nullable
  public static final SparseIntArray sViewsWithIds;

  static {
    // Slots 1 to 12 are found by id and slot 0 is the root, 13 slots in all.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.iv_command, 1);
    sViewsWithIds.put(R.id.iv_shift, 2);
    sViewsWithIds.put(R.id.iv_control, 3);
    sViewsWithIds.put(R.id.iv_alt, 4);
    sViewsWithIds.put(R.id.iv_cut, 5);
    sViewsWithIds.put(R.id.iv_copy, 6);
    sViewsWithIds.put(R.id.iv_paste, 7);
    sViewsWithIds.put(R.id.iv_function_keyboard, 8);
    sViewsWithIds.put(R.id.iv_hide_keyboard, 9);
    sViewsWithIds.put(R.id.layout_options, 10);
    sViewsWithIds.put(R.id.iv_switch_monitor, 11);
    sViewsWithIds.put(R.id.monitor_divider, 12);
  }

  /**
   * Every bit stays set until the constructor's invalidateAll leaves only 0x1. The first
   * executeBindings then returns it to 0.
   */
  public long mDirtyFlags = -1;

  public KeyboardBinding(@Nullable final DataBindingComponent bindingComponent,
      @NonNull final View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, null, sViewsWithIds));
  }

  private KeyboardBinding(final DataBindingComponent bindingComponent, final View root,
      final Object[] bindings) {
    // The argument order differs from the slot order; for example, slot 4 (alt) is passed before
    // slot 1 (command). Any reorder of either list has to be matched in the other.
    super(bindingComponent, root, 0
        , (RelativeLayout) bindings[0]
        , (ImageView) bindings[4]
        , (ImageView) bindings[1]
        , (ImageView) bindings[3]
        , (ImageView) bindings[6]
        , (ImageView) bindings[5]
        , (ImageView) bindings[8]
        , (ImageView) bindings[9]
        , (ImageView) bindings[7]
        , (ImageView) bindings[2]
        , (android.widget.LinearLayout) bindings[10]
        , (ImageView) bindings[11]
        , (View) bindings[12]
        );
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
    // Accepts any variable id and value and reports it as set, without storing anything, because
    // this layout has no binding expressions.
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
