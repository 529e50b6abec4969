/*
 * Holds a title text view and a subtitle text view, plus a StepInfo field that TextPairBinding
 * fills through setVariable with id 5. Both views are fixed in the constructor.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import app.model.StepInfo;

public abstract class TextPairBaseBinding extends ViewDataBinding {
  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView subtitleView;

  public StepInfo mPageHolder;

  public TextPairBaseBinding(final Object bindingComponent, final View root,
      final int localFieldCount, final LinearLayout mainLayout, final TextView titleView,
      final TextView subtitleView) {
    super(bindingComponent, root, localFieldCount);
    this.titleView = titleView;
    this.subtitleView = subtitleView;
  }
}
