/*
 * Abstract binding for the host activity layout, exposing the included toolbar and host-content
 * bindings.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class ToolbarBinding extends ViewDataBinding {

  public final AbstractToolbarBinding layoutToolbar;
  /** The included layout_host binding, under the name the host updaters use; the root view is getRoot(). */
  public final ViewFlipperBaseBinding root;

  public ToolbarBinding(Object bindingComponent, View root, int localFieldCount,
                           AbstractToolbarBinding layoutToolbar, ViewFlipperBaseBinding layoutHost) {
    super(bindingComponent, root, localFieldCount);
    this.layoutToolbar = layoutToolbar;
    this.root = layoutHost;
  }

    /**
     * Inflating with no parent leaves the root's layout params unresolved until the caller
     * attaches the view, for example with setContentView(getRoot()).
     */
    public static ToolbarBinding inflate(android.view.LayoutInflater inflater) {
        return androidx.databinding.DataBindingUtil.inflate(inflater, com.fennetra.screenshare.R.layout.activity_host, null, false);
    }
}
