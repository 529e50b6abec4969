/*
 * Binds the host control bar, switching each of its layouts and dividers between VISIBLE and GONE
 * from one host-connected flag. The constructor fills 32 view slots, hands most of them to
 * HostControlsBaseBinding, clears the tags on the views found by tag, and calls invalidateAll.
 * setHostConnected is reached directly or through setVariable with id 3; it stores the flag and
 * marks bit 0x2, while invalidateAll marks bit 0x4. executeBindings takes and clears the bits
 * under the lock. If either bit was set, it applies the two opposite visibility values to 18
 * views.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fennetra.screenshare.R;

public class HostControlsBinding extends HostControlsBaseBinding {
  @Nullable
  public static final SparseIntArray sViewsWithIds;

  static {
    // Only slots 19 to 31 are found by id. Slots 1 to 18 are filled from the layout's binding
    // tags, and slot 0 is the root.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.layout_mouse_click, 19);
    sViewsWithIds.put(R.id.iv_left_mouse_click, 20);
    sViewsWithIds.put(R.id.iv_right_mouse_click, 21);
    sViewsWithIds.put(R.id.layout_bottom_toolbar, 22);
    sViewsWithIds.put(R.id.iv_interaction, 23);
    sViewsWithIds.put(R.id.iv_switch_monitor, 24);
    sViewsWithIds.put(R.id.iv_keyboard, 25);
    sViewsWithIds.put(R.id.iv_utilities, 26);
    sViewsWithIds.put(R.id.iv_settings, 27);
    sViewsWithIds.put(R.id.iv_end_session, 28);
    sViewsWithIds.put(R.id.iv_end_session_mobile, 29);
    sViewsWithIds.put(R.id.iv_keyboard_mobile_host, 30);
    sViewsWithIds.put(R.id.layout_hide_toolbar, 31);
  }

  /**
   * Every bit stays set until the constructor's invalidateAll replaces them with 0x4. Bit 0x2
   * marks a new hostConnected value.
   */
  public long mDirtyFlags = -1;

  @NonNull
  public final LinearLayout mouseLayout;
  @NonNull
  public final View leftClickDivider;
  @NonNull
  public final View rightClickDivider;
  @NonNull
  public final View interactionDivider;
  @NonNull
  public final View keyboardDivider;
  @NonNull
  public final View mobileDivider;

  public HostControlsBinding(@Nullable final DataBindingComponent bindingComponent,
      @NonNull final View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 32, null, sViewsWithIds));
  }

  private HostControlsBinding(final DataBindingComponent bindingComponent, final View root,
      final Object[] bindings) {
    super(bindingComponent, root, 0
        , (ImageView) bindings[28]
        , (ImageView) bindings[29]
        , (ImageView) bindings[23]
        , (ImageView) bindings[25]
        , (ImageView) bindings[30]
        , (ImageView) bindings[20]
        , (ImageView) bindings[21]
        , (ImageView) bindings[27]
        , (ImageView) bindings[24]
        , (ImageView) bindings[26]
        , (LinearLayout) bindings[14]
        , (LinearLayout) bindings[22]
        , (LinearLayout) bindings[11]
        , (LinearLayout) bindings[12]
        , (RelativeLayout) bindings[31]
        , (LinearLayout) bindings[15]
        , (LinearLayout) bindings[1]
        , (LinearLayout) bindings[5]
        , (LinearLayout) bindings[17]
        , (LinearLayout) bindings[18]
        , (LinearLayout) bindings[19]
        , (LinearLayout) bindings[16]
        , (LinearLayout) bindings[9]
        , (LinearLayout) bindings[3]
        , (LinearLayout) bindings[7]
        , (View) bindings[4]
        );
    // Only the views filled from binding tags, slots 0 to 18, have their tag cleared here. The
    // id-mapped slots 19 to 31 are left alone.
    this.sessionLayout.setTag(null);
    this.utilitiesLayout.setTag(null);
    this.settingsLayout.setTag(null);
    this.mouseClickLayout.setTag(null);
    this.switchMonitorLayout.setTag(null);
    this.keyboardLayout.setTag(null);
    this.leftClickLayout.setTag(null);
    this.rightClickLayout.setTag(null);
    this.keyboardPanelLayout.setTag(null);
    this.functionKeyLayout.setTag(null);
    this.mobileHostLayout.setTag(null);
    this.sessionMenuLayout.setTag(null);
    this.mouseLayout = (LinearLayout) bindings[0];
    this.mouseLayout.setTag(null);
    this.leftClickDivider = (View) bindings[10];
    this.leftClickDivider.setTag(null);
    this.rightClickDivider = (View) bindings[13];
    this.rightClickDivider.setTag(null);
    this.interactionDivider = (View) bindings[2];
    this.interactionDivider.setTag(null);
    this.keyboardDivider = (View) bindings[6];
    this.keyboardDivider.setTag(null);
    this.mobileDivider = (View) bindings[8];
    this.mobileDivider.setTag(null);
    this.dividerView.setTag(null);
    // Registers this binding on the root, so DataBindingUtil.getBinding(root) returns it.
    root.setTag(R.id.dataBinding, this);
    // Schedules the first pass. Because hostConnected is still null, that pass lays the views out
    // as not connected.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x4 on its own still passes the 0x6 mask in executeBindings. A full invalidation
        // therefore reapplies every visibility even if hostConnected never changed.
        mDirtyFlags = 0x4L;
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
    // Ids 4 and 3 are reported as set. Any other id returns false, which tells the caller that
    // this layout has no such variable.
    boolean variableSet = true;
    if (4 == variableId) {
      // the value is only type-checked, it is not stored
      Boolean interactionEnabled = (Boolean) variable;
    }
    else if (3 == variableId) {
      // A non-Boolean value throws ClassCastException. Null is accepted and is later read as
      // false.
      setHostConnected((Boolean) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setHostConnected(@Nullable Boolean hostConnected) {
    // The steps run in this order: store the value, raise the dirty bit, tell observers through
    // property id 3, and only then request the rebind.
    this.mHostConnected = hostConnected;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(3);
    requestRebind();
  }

  @Override
  public void setInteractionEnabled(@Nullable Boolean interactionEnabled) {
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Taking and zeroing the bits in one locked step matters for a setter call that arrives
      // while the views are being updated. That call raises fresh bits for the next pass instead
      // of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    int hostConnectedViewVISIBLEViewGONE = 0;
    int hostConnectedViewGONEViewVISIBLE = 0;
    java.lang.Boolean hostConnected = mHostConnected;

    // 0x6 joins the hostConnected bit 0x2 and the invalidate bit 0x4, so either one recomputes the
    // two visibility values.
    if ((dirtyFlags & 0x6L) != 0) {
        boolean hostConnectedValue;
        // a null value counts as not connected
        if (hostConnected == null) {
            hostConnectedValue = false;
        }
        else {
            hostConnectedValue = hostConnected;
        }
        if ((dirtyFlags & 0x6L) != 0) {
            if (hostConnectedValue) {
                dirtyFlags |= 0x10L | 0x40L;
            }
            else {
                dirtyFlags |= 0x8L | 0x20L;
            }
        }
        // Example: hostConnected true gives VISIBLE here and GONE on the next line, while false or
        // null gives the reverse. Inside this block the two values are always opposite.
        hostConnectedViewVISIBLEViewGONE = hostConnectedValue ? View.VISIBLE : View.GONE;
        hostConnectedViewGONEViewVISIBLE = hostConnectedValue ? View.GONE : View.VISIBLE;
    }
    if ((dirtyFlags & 0x6L) != 0) {
        // Seven views follow the flag directly: the session, settings, mouse click, left click,
        // right click and keyboard panel layouts, and the right click divider. The other eleven
        // follow its inverse: the utilities, monitor switch, keyboard, function key, mobile host
        // and session menu layouts, plus five dividers. When the host is connected, those eleven
        // are GONE.
        this.sessionLayout.setVisibility(hostConnectedViewVISIBLEViewGONE);
        this.utilitiesLayout.setVisibility(hostConnectedViewGONEViewVISIBLE);
        this.settingsLayout.setVisibility(hostConnectedViewVISIBLEViewGONE);
        this.mouseClickLayout.setVisibility(hostConnectedViewVISIBLEViewGONE);
        this.switchMonitorLayout.setVisibility(hostConnectedViewGONEViewVISIBLE);
        this.keyboardLayout.setVisibility(hostConnectedViewGONEViewVISIBLE);
        this.leftClickLayout.setVisibility(hostConnectedViewVISIBLEViewGONE);
        this.rightClickLayout.setVisibility(hostConnectedViewVISIBLEViewGONE);
        this.keyboardPanelLayout.setVisibility(hostConnectedViewVISIBLEViewGONE);
        this.functionKeyLayout.setVisibility(hostConnectedViewGONEViewVISIBLE);
        this.mobileHostLayout.setVisibility(hostConnectedViewGONEViewVISIBLE);
        this.sessionMenuLayout.setVisibility(hostConnectedViewGONEViewVISIBLE);
        this.leftClickDivider.setVisibility(hostConnectedViewGONEViewVISIBLE);
        this.rightClickDivider.setVisibility(hostConnectedViewVISIBLEViewGONE);
        this.interactionDivider.setVisibility(hostConnectedViewGONEViewVISIBLE);
        this.keyboardDivider.setVisibility(hostConnectedViewGONEViewVISIBLE);
        this.mobileDivider.setVisibility(hostConnectedViewGONEViewVISIBLE);
        this.dividerView.setVisibility(hostConnectedViewGONEViewVISIBLE);
    }
  }
}
