/*
 * Holds the views of an options dialog with a touch choice and a mouse choice, each made of a
 * layout and a radio button. It also holds a check box and an OK text view. A subclass passes the
 * found views to the constructor, which stores them once in final fields.
 */
package app.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class OptionsBaseBinding extends ViewDataBinding {
  public static final int DEFAULT_VALUE;

  static {
    DEFAULT_VALUE = 0;
  }

  @NonNull
  public final TextView okButton;

  @NonNull
  public final CheckBox dialogCheckBox;
  /** The same check box, under the name the settings save listener uses. */
  public final CheckBox mouseButtonsCheckBox;

  @NonNull
  public final LinearLayout mouseLayout;

  @NonNull
  public final LinearLayout touchLayout;

  @NonNull
  public final RadioButton mouseRadio;

  @NonNull
  public final RadioButton touchRadio;

  public OptionsBaseBinding(final Object bindingComponent, final View root,
      final int localFieldCount, final TextView okButton, final CheckBox dialogCheckBox,
      final LinearLayout mouseLayout, final LinearLayout touchLayout, final RadioButton mouseRadio,
      final RadioButton touchRadio, final TextView mouseHeadingText, final TextView touchHeadingText,
      final TextView titleView) {
    super(bindingComponent, root, localFieldCount);
    this.okButton = okButton;
    this.dialogCheckBox = dialogCheckBox;
    // Both fields point at one CheckBox, so checking or reading either name acts on the same view.
    this.mouseButtonsCheckBox = dialogCheckBox;
    this.mouseLayout = mouseLayout;
    this.touchLayout = touchLayout;
    this.mouseRadio = mouseRadio;
    this.touchRadio = touchRadio;
  }
}
