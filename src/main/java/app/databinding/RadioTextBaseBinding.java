/*
 * Holds a radio button and two text views for a radio item row. It also has public RadioItem and
 * label string fields, which start as null. The constructor stores the three views once in final
 * fields, and DEFAULT_VALUE is a constant 0.
 */
package app.databinding;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import app.model.list.RadioItem;

public abstract class RadioTextBaseBinding extends ViewDataBinding {
  public static final int DEFAULT_VALUE;

  static {
    DEFAULT_VALUE = 0;
  }

  @NonNull
  public final RadioButton radioButton;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView subtitleView;

  public RadioItem mRadioOption;

  public String mLabelText;

  public RadioTextBaseBinding(final Object bindingComponent, final View root,
      final int localFieldCount, final RadioButton radioButton, final TextView titleView,
      final TextView subtitleView) {
    super(bindingComponent, root, localFieldCount);
    this.radioButton = radioButton;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
  }
}
