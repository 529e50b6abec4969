/*
 * Binds the onboarding layout and sets the orientation of its indicator layout from an Integer
 * variable. setVariable with id 7 forwards to setOrientation, which stores the value, raises dirty
 * bit 0x1 and requests a rebind, while invalidateAll raises 0x2. executeBindings copies and clears
 * the bits under the lock. If either bit was set, it passes the value to
 * LinearLayout.setOrientation.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.fennetra.screenshare.R;

public class OnboardingBinding extends OnboardingBaseBinding {
  @Nullable
  public static final SparseIntArray sViewsWithIds;

  static {
    // Slots 2 to 6 come from ids. Slot 1, the indicator layout, comes from its binding tag, and
    // slot 0 is the root, making 7 slots in all.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.layout_dots, 2);
    sViewsWithIds.put(R.id.view_pager, 3);
    sViewsWithIds.put(R.id.iv_close, 4);
    sViewsWithIds.put(R.id.cb_hint, 5);
    sViewsWithIds.put(R.id.btn_continue, 6);
  }

  public long mDirtyFlags = -1;

  public OnboardingBinding(@Nullable final DataBindingComponent bindingComponent,
      @NonNull final View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
  }

  private OnboardingBinding(final DataBindingComponent bindingComponent, final View root,
      final Object[] bindings) {
    super(bindingComponent, root, 0
        , (AppCompatButton) bindings[6]
        , (CheckBox) bindings[5]
        , (ImageView) bindings[4]
        , (LinearLayout) bindings[1]
        , (LinearLayout) bindings[2]
        , (RelativeLayout) bindings[0]
        , (ViewPager) bindings[3]
        );
    // Only the two views found by tag, the indicator layout and the root layout, have their tags
    // cleared.
    this.indicatorLayout.setTag(null);
    this.rootLayout.setTag(null);
    root.setTag(R.id.dataBinding, this);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x2L;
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
    boolean variableSet = true;
    if (7 == variableId) {
      // A value of any type other than Integer throws ClassCastException.
      setOrientation((Integer) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setOrientation(@Nullable Integer orientation) {
    this.mOrientation = orientation;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(7);
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    int orientationViewHORIZONTALViewVERTICAL = 0;
    java.lang.Integer orientation = mOrientation;

    if ((dirtyFlags & 0x3L) != 0) {
        if (orientation != null) {
          // Example: 1 is LinearLayout.VERTICAL and 0 is HORIZONTAL, so setOrientation(1) stacks
          // the indicators in a column. A null value leaves 0 and gives a horizontal row. Any
          // other number is passed to LinearLayout unchanged.
          orientationViewHORIZONTALViewVERTICAL = orientation;
        }
    }
    if ((dirtyFlags & 0x3L) != 0) {
        this.indicatorLayout.setOrientation(orientationViewHORIZONTALViewVERTICAL);
    }
  }
}
