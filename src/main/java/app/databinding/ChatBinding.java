package app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Chat screen views: toolbar, message list, typing indicator, and the input row with its edit
 * field and send button.
 */
public abstract class ChatBinding extends ViewDataBinding {

  public final AppCompatButton sendButton;
  public final EditText messageEdit;
  public final RelativeLayout inputLayout;
  /**
   * Container around the typing indicator.
   */
  public final FrameLayout recyclerContainer;
  public final RecyclerView recyclerView;
  public final Toolbar toolbar;
  public final TextView typingView;

  public ChatBinding(Object bindingComponent, View root, int localFieldCount,
                        AppCompatButton sendButton, EditText messageEdit, LinearLayout bottomLayout,
                        RelativeLayout inputLayout, FrameLayout recyclerContainer,
                        RecyclerView recyclerView, Toolbar toolbar, TextView typingView) {
    super(bindingComponent, root, localFieldCount);
    this.sendButton = sendButton;
    this.messageEdit = messageEdit;
    this.inputLayout = inputLayout;
    this.recyclerContainer = recyclerContainer;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
    this.typingView = typingView;
  }
}
