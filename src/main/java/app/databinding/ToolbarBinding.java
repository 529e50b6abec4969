package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Holds two included layouts as nested bindings: the toolbar logo and the host layout.
 */
public abstract class ToolbarBinding extends ViewDataBinding {

  public final AbstractToolbarBinding toolbarLogo;
  public final ViewFlipperBaseBinding layoutHost;

  public ToolbarBinding(Object bindingComponent, View root, int localFieldCount,
                           AbstractToolbarBinding toolbarLogo, ViewFlipperBaseBinding layoutHost) {
    super(bindingComponent, root, localFieldCount);
    this.toolbarLogo = toolbarLogo;
    this.layoutHost = layoutHost;
  }
}
