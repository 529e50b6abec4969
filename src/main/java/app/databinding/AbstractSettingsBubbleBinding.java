package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import remote.session.data.ChatMessageData;

/**
 * Base for settings-style bubbles. It shares ChatMessageData with the chat bubbles but names its
 * texts tvFirst and tvSecond.
 */
public abstract class AbstractSettingsBubbleBinding extends ViewDataBinding {

    public static final int DEFAULT_VALUE;


    public ChatMessageData bubbleData;


    public final TextView tvFirst;


    public final TextView tvSecond;


    static {
        // Assigned once here and always 0.
        DEFAULT_VALUE = 0;
    }


    /**
     * settingsBubble is accepted but not kept in a field.
     */
    public AbstractSettingsBubbleBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout settingsBubble, TextView tvFirst, TextView tvSecond) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tvFirst = tvFirst;
        this.tvSecond = tvSecond;
    }
}
