/*
 * Declares the fields a bubble binding of this kind exposes, plus a static inflate that builds it
 * from item_chat_send_message. The LinearLayout constructor argument is passed in but not kept,
 * and the two TextViews become final fields.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import remote.session.data.ChatMessageData;

/**
 * Base for settings-style bubbles. It shares ChatMessageData with the chat bubbles but names its
 * texts tvMessage and tvSecond.
 */
public abstract class AbstractSettingsBubbleBinding extends ViewDataBinding {

    public static final int DEFAULT_VALUE;


    /**
     * Holds message data for subclasses to bind. Nothing in this class reads it.
     */
    public ChatMessageData bubbleData;


    public final TextView tvMessage;


    public final TextView tvSecond;


    static {
        DEFAULT_VALUE = 0;
    }


    public AbstractSettingsBubbleBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout settingsBubble, TextView tvMessage, TextView tvSecond) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tvMessage = tvMessage;
        this.tvSecond = tvSecond;
    }

    /**
     * DataBindingUtil inflates the layout and returns the binding its mapper creates for that
     * layout, typed here as this base.
     */
    public static AbstractSettingsBubbleBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return androidx.databinding.DataBindingUtil.inflate(inflater, com.fennetra.screenshare.R.layout.item_chat_send_message, root, attachToRoot);
    }
}
