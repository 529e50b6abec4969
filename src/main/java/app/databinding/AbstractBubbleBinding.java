/*
 * Abstract base for a chat bubble binding that holds a ChatMessageData variable and two final
 * TextViews. The FrameLayout constructor argument is not kept. Its static inflate builds the
 * concrete binding through DataBindingUtil from item_chat_received_message.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import remote.session.data.ChatMessageData;

public abstract class AbstractBubbleBinding extends ViewDataBinding {

    public static final int DEFAULT_VALUE;


    /**
     * IncomingBubbleBinding.executeBindings reads this field. Assigning it directly sets no dirty
     * bit there, while setVariable does.
     */
    public ChatMessageData bubbleData;


    public final TextView tvMessage;


    public final TextView tvTime;


    static {
        DEFAULT_VALUE = 0;
    }


    public AbstractBubbleBinding(Object _bindingComponent, View _root, int _localFieldCount, FrameLayout bubble, TextView tvMessage, TextView tvTime) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tvMessage = tvMessage;
        this.tvTime = tvTime;
    }

    /**
     * Returns the binding that DataBindingUtil creates for this layout, typed as this base through
     * the generic return.
     */
    public static AbstractBubbleBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return androidx.databinding.DataBindingUtil.inflate(inflater, com.fennetra.screenshare.R.layout.item_chat_received_message, root, attachToRoot);
    }
}
