/*
 * Holds the views of the host control bar, plus the host-connected flag that decides which of
 * those views are shown. A concrete subclass finds the views in the inflated layout, passes them
 * to the constructor in its fixed argument order, and implements the two setters. In
 * HostControlsBinding, setHostConnected stores its value in mHostConnected and triggers a rebind.
 * That rebind's executeBindings turns the flag into VISIBLE or GONE for the layouts and dividers
 * kept here. The view fields are final and set once in the constructor, so these references stay
 * the same for the life of the binding.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class HostControlsBaseBinding extends ViewDataBinding {
  @NonNull
  public final ImageView endSessionIcon;

  @NonNull
  public final ImageView ivInteraction;

  @NonNull
  public final ImageView ivKeyboardMobileHost;

  @NonNull
  public final ImageView leftButton;

  @NonNull
  public final ImageView rightButton;

  @NonNull
  public final LinearLayout sessionLayout;

  @NonNull
  public final LinearLayout bottomToolbarLayout;

  @NonNull
  public final LinearLayout utilitiesLayout;

  @NonNull
  public final LinearLayout settingsLayout;

  @NonNull
  public final RelativeLayout hideToolbarLayout;

  @NonNull
  public final LinearLayout mouseClickLayout;

  @NonNull
  public final LinearLayout switchMonitorLayout;

  @NonNull
  public final LinearLayout keyboardLayout;

  @NonNull
  public final LinearLayout leftClickLayout;

  @NonNull
  public final LinearLayout rightClickLayout;

  @NonNull
  public final LinearLayout layoutMouseClick;

  @NonNull
  public final LinearLayout keyboardPanelLayout;

  @NonNull
  public final LinearLayout functionKeyLayout;

  @NonNull
  public final LinearLayout mobileHostLayout;

  @NonNull
  public final LinearLayout sessionMenuLayout;

  @NonNull
  public final View dividerView;

  /**
   * Holds the last value given to setHostConnected. executeBindings in HostControlsBinding reads
   * this field directly and treats null as false.
   */
  public Boolean mHostConnected;

  public HostControlsBaseBinding(final Object bindingComponent, final View root,
      final int localFieldCount, final ImageView endSessionIcon,
      final ImageView endSessionMobileImage, final ImageView ivInteraction,
      final ImageView keyboardImage, final ImageView ivKeyboardMobileHost,
      final ImageView leftButton, final ImageView rightButton,
      final ImageView settingsImage, final ImageView switchMonitorImage,
      final ImageView utilitiesImage, final LinearLayout sessionLayout,
      final LinearLayout bottomToolbarLayout, final LinearLayout utilitiesLayout,
      final LinearLayout settingsLayout, final RelativeLayout hideToolbarLayout,
      final LinearLayout mouseClickLayout, final LinearLayout switchMonitorLayout,
      final LinearLayout keyboardLayout, final LinearLayout leftClickLayout,
      final LinearLayout rightClickLayout, final LinearLayout layoutMouseClick,
      final LinearLayout keyboardPanelLayout, final LinearLayout functionKeyLayout,
      final LinearLayout mobileHostLayout, final LinearLayout sessionMenuLayout,
      final View dividerView) {
    // localFieldCount tells ViewDataBinding how many observable fields to track.
    // HostControlsBinding passes 0, so no field observers are registered and onFieldChange is
    // never reached through them.
    super(bindingComponent, root, localFieldCount);
    this.endSessionIcon = endSessionIcon;
    this.ivInteraction = ivInteraction;
    this.ivKeyboardMobileHost = ivKeyboardMobileHost;
    this.leftButton = leftButton;
    this.rightButton = rightButton;
    this.sessionLayout = sessionLayout;
    this.bottomToolbarLayout = bottomToolbarLayout;
    this.utilitiesLayout = utilitiesLayout;
    this.settingsLayout = settingsLayout;
    this.hideToolbarLayout = hideToolbarLayout;
    this.mouseClickLayout = mouseClickLayout;
    this.switchMonitorLayout = switchMonitorLayout;
    this.keyboardLayout = keyboardLayout;
    this.leftClickLayout = leftClickLayout;
    this.rightClickLayout = rightClickLayout;
    this.layoutMouseClick = layoutMouseClick;
    this.keyboardPanelLayout = keyboardPanelLayout;
    this.functionKeyLayout = functionKeyLayout;
    this.mobileHostLayout = mobileHostLayout;
    this.sessionMenuLayout = sessionMenuLayout;
    this.dividerView = dividerView;
  }

  /**
   * In HostControlsBinding this stores the value, sets dirty bit 0x2, notifies property id 3 and
   * requests a rebind.
   */
  public abstract void setHostConnected(@Nullable Boolean hostConnected);

  public abstract void setInteractionEnabled(@Nullable Boolean interactionEnabled);
}
