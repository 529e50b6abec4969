/*
 * Abstract binding for a preview row, exposing one label TextView and an itemModel variable.
 * DEFAULT_ID is a constant 0 set in the static block.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.help.model.ChatViewModel;

public abstract class PreviewBinding extends ViewDataBinding {

  public static final int DEFAULT_ID;

  public final TextView labelView;

  public ChatViewModel itemModel;

  static {
    DEFAULT_ID = 0;
  }

  public PreviewBinding(Object bindingComponent, View root, int localFieldCount,
                           TextView labelView) {
    super(bindingComponent, root, localFieldCount);
    this.labelView = labelView;
  }
}
