/*
 * Abstract binding exposing a dialog's title, message and positive-button views, each a TextView,
 * which ConfirmDialogBindingImpl fills from its mapped views. DEFAULT_ID is a constant 0 assigned
 * in the static block.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ConfirmDialogBinding extends ViewDataBinding {

  public static final int DEFAULT_ID;

  public final TextView titleView;
  public final TextView messageView;
  public final TextView positiveButtonView;

  static {
    DEFAULT_ID = 0;
  }

  public ConfirmDialogBinding(Object bindingComponent, View root, int localFieldCount,
                                 TextView titleView, TextView messageView,
                                 TextView positiveButtonView) {
    super(bindingComponent, root, localFieldCount);
    this.titleView = titleView;
    this.messageView = messageView;
    this.positiveButtonView = positiveButtonView;
  }
}
