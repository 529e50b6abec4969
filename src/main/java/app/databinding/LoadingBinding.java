/*
 * Abstract binding for the session-utility heading row, holding a viewModel that
 * LoadingBindingImpl sets through variable id 5.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import remote.session.data.SessionUtilityItemData;

public abstract class LoadingBinding extends ViewDataBinding {

  public static final int DEFAULT_ID;

  public SessionUtilityItemData viewModel;

  static {
    DEFAULT_ID = 0;
  }

  public LoadingBinding(Object bindingComponent, View root, int localFieldCount) {
    super(bindingComponent, root, localFieldCount);
  }

    public static LoadingBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        // With attachToRoot false, the view gets root's layout params but is not added to root.
        return androidx.databinding.DataBindingUtil.inflate(inflater, com.fennetra.screenshare.R.layout.item_session_utility_heading, root, attachToRoot);
    }
}
