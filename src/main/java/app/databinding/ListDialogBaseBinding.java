/*
 * Holds a list view and a second text view for a list dialog layout. A subclass constructor sets
 * both once from the views it found, and DEFAULT_VALUE is a constant 0 assigned in a static block.
 */
package app.databinding;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ListDialogBaseBinding extends ViewDataBinding {
  public static final int DEFAULT_VALUE;

  static {
    DEFAULT_VALUE = 0;
  }

  @NonNull
  public final ListView listView;

  @NonNull
  public final TextView emptyTextView;

  public ListDialogBaseBinding(final Object bindingComponent, final View root,
      final int localFieldCount, final ListView listView, final TextView emptyTextView) {
    super(bindingComponent, root, localFieldCount);
    this.listView = listView;
    this.emptyTextView = emptyTextView;
  }
}
