/*
 * Holds the views of the onboarding screen: the pager and its dot indicators, the continue button,
 * the hint check box and the close icon. It also holds the orientation value that is bound to the
 * indicator layout. A subclass passes the found views to the constructor, which stores each one in
 * a final field, and the subclass implements setOrientation. getOrientation returns whatever that
 * setter last stored.
 */
package app.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

public abstract class OnboardingBaseBinding extends ViewDataBinding {
  public static final int DEFAULT_VALUE;

  static {
    DEFAULT_VALUE = 0;
  }

  @NonNull
  public final AppCompatButton continueButton;

  @NonNull
  public final CheckBox hintCheckBox;

  @NonNull
  public final ImageView closeIcon;

  @NonNull
  public final LinearLayout indicatorLayout;

  @NonNull
  public final LinearLayout dotsLayout;

  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final ViewPager viewPager;

  /**
   * Stays null until setOrientation is called. OnboardingBinding maps null to 0 when it applies
   * the value.
   */
  public Integer mOrientation;

  public OnboardingBaseBinding(final Object bindingComponent, final View root,
      final int localFieldCount, final AppCompatButton continueButton, final CheckBox hintCheckBox,
      final ImageView closeIcon, final LinearLayout indicatorLayout, final LinearLayout dotsLayout,
      final RelativeLayout rootLayout, final ViewPager viewPager) {
    super(bindingComponent, root, localFieldCount);
    this.continueButton = continueButton;
    this.hintCheckBox = hintCheckBox;
    this.closeIcon = closeIcon;
    this.indicatorLayout = indicatorLayout;
    this.dotsLayout = dotsLayout;
    this.rootLayout = rootLayout;
    this.viewPager = viewPager;
  }

  public abstract void setOrientation(@Nullable Integer orientation);

  @Nullable
  public Integer getOrientation() {
    return mOrientation;
  }
}
