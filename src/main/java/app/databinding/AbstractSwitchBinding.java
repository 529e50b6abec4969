/*
 * Abstract binding base for a switch row: it holds the row's icon and toggle views plus the two
 * bound values a subclass reads when it rebinds. It also inflates the switch-row layout through
 * the data-binding library.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.ViewDataBinding;

import remote.session.data.SessionUtilityItemData;

public abstract class AbstractSwitchBinding extends ViewDataBinding {
  
  public static final int INIT_MARKER;

  static {
    INIT_MARKER = 0;
  }

  @NonNull
  public final ImageView iconView;
  @NonNull
  public final SwitchCompat toggle;
  
  public AbstractSwitchBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView iconView, SwitchCompat toggle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.iconView = iconView;
    this.toggle = toggle;
  }

  /**
   * These nullable bound values are written by a subclass's setVariable and read back in its
   * executeBindings.
   */
  @Nullable
  public SessionUtilityItemData item;

  @Nullable
  public Boolean switchState;

    /**
     * The library picks the concrete binding class for the layout, and the result is cast to this
     * type, so the layout must map to a subclass of it.
     */
    public static AbstractSwitchBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return androidx.databinding.DataBindingUtil.inflate(inflater, com.fennetra.screenshare.R.layout.item_session_utility_content, root, attachToRoot);
    }
}
