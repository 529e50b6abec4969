/*
 * Holds a single Toolbar view for a toolbar layout. The subclass passes the Toolbar in, and the
 * constructor stores it once in a final field.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

public abstract class ToolbarBaseBinding extends ViewDataBinding {
  @NonNull
  public final Toolbar toolbar;

  public ToolbarBaseBinding(final Object bindingComponent, final View root,
      final int localFieldCount, final Toolbar toolbar) {
    super(bindingComponent, root, localFieldCount);
    this.toolbar = toolbar;
  }
}
