/*
 * Abstract data-binding base for a layout whose bound view is a single Toolbar, passed up by the
 * subclass constructor and exposed as a final non-null field.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

public abstract class AbstractToolbarBinding extends ViewDataBinding {
  
  @NonNull
  public final Toolbar toolbar;
  
  public AbstractToolbarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.toolbar = toolbar;
  }
}
