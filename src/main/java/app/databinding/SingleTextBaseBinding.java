/*
 * Holds one title text view and the help Item bound to it. SingleTextBinding fills the item
 * through setVariable and writes the item's question into the view.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import app.help.model.Item;

public abstract class SingleTextBaseBinding extends ViewDataBinding {
  public static final int DEFAULT_VALUE;

  static {
    DEFAULT_VALUE = 0;
  }

  @NonNull
  public final TextView titleView;

  public Item mLabelData;

  public SingleTextBaseBinding(final Object bindingComponent, final View root,
      final int localFieldCount, final TextView titleView) {
    super(bindingComponent, root, localFieldCount);
    this.titleView = titleView;
  }
}
