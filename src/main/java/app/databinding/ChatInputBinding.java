/*
 * Abstract binding for a chat input layout, exposing its inputLayout view to callers.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ChatInputBinding extends ViewDataBinding {

  public final RelativeLayout inputLayout;

  public ChatInputBinding(Object bindingComponent, View root, int localFieldCount,
                             Button sendButton, LinearLayout bottomLayout, RelativeLayout inputLayout,
                             EditText messageEdit, RecyclerView recyclerView, Toolbar toolbar,
                             TextView subtitleView, TextView titleView) {
    super(bindingComponent, root, localFieldCount);
    // ChatInputBindingImpl passes slot 0 of its bindings array here, which is the layout root.
    this.inputLayout = inputLayout;
  }
}
