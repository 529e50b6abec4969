/*
 * Abstract binding for a list row with an icon, a divider, a switch and three text views, plus
 * three variables: itemModel, itemPosition and itemState. ItemBindingImpl stores the variables
 * through setVariable under ids 5, 8 and 6, and drives the views from itemModel.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.ViewDataBinding;

import app.help.model.ChatViewModel;
import app.util.ChatSession;

public abstract class ItemBinding extends ViewDataBinding {

  public static final int DEFAULT_ID;

  public final ImageView iconView;
  public final View dividerView;
  public final SwitchCompat switchView;
  public final TextView titleView;
  public final TextView subtitleView;
  public final TextView valueView;

  /**
   * A null itemModel gives null texts, an unchecked switch and GONE for every view whose
   * visibility is bound.
   */
  public ChatViewModel itemModel;
  public Integer itemPosition;
  public ChatSession itemState;

  static {
    DEFAULT_ID = 0;
  }

  public ItemBinding(Object bindingComponent, View root, int localFieldCount,
                        ImageView iconView, LinearLayout sideViews, View dividerView,
                        View overlayView, SwitchCompat switchView, TextView titleView,
                        TextView subtitleView, TextView valueView) {
    super(bindingComponent, root, localFieldCount);
    this.iconView = iconView;
    this.dividerView = dividerView;
    this.switchView = switchView;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.valueView = valueView;
  }
}
