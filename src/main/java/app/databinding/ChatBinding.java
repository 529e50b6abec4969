/*
 * Typed view references for the chat screen: a subclass passes the inflated views to the
 * constructor, which keeps them in final fields. sendButton and btnChatSend hold the same button
 * object, so a click listener set through either name replaces one set through the other.
 */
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

public abstract class ChatBinding extends ViewDataBinding {

  public final AppCompatButton sendButton;
  /** The same send button, under the name the chat text watcher uses. */
  public final AppCompatButton btnChatSend;
  public final EditText edtChat;
  public final RelativeLayout inputLayout;
  public final FrameLayout layoutTyping;
  public final RecyclerView recyclerViewChat;
  public final Toolbar toolbar;
  public final TextView typingView;

  /**
   * Each argument must be the matching view from the chat layout. ChatBindingImpl passes slot 0 of
   * its bindings array, the layout root, as inputLayout.
   */
  public ChatBinding(Object bindingComponent, View root, int localFieldCount,
                        AppCompatButton sendButton, EditText edtChat, LinearLayout bottomLayout,
                        RelativeLayout inputLayout, FrameLayout layoutTyping,
                        RecyclerView recyclerViewChat, Toolbar toolbar, TextView typingView) {
    super(bindingComponent, root, localFieldCount);
    this.sendButton = sendButton;
    this.btnChatSend = sendButton;
    this.edtChat = edtChat;
    this.inputLayout = inputLayout;
    this.layoutTyping = layoutTyping;
    this.recyclerViewChat = recyclerViewChat;
    this.toolbar = toolbar;
    this.typingView = typingView;
  }
}
