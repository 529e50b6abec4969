/*
 * Abstract data-binding base for a layout built around one RecyclerView: a subclass maps the
 * layout's views and hands the list up through the constructor, and callers reach it through the
 * final recyclerView field.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class AbstractRecyclerBinding extends ViewDataBinding {
  
  public static final int INIT_MARKER;

  static {
    INIT_MARKER = 0;
  }

  @NonNull
  public final RecyclerView recyclerView;
  
  public AbstractRecyclerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
  }
}
