/*
 * A data-binding base class that holds final references to the views of the session's top control
 * bar. A generated subclass passes in the views it found, and the constructor stores them for the
 * session code. ViewDataBinding keeps the root view and the count of observed fields.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

/**
 * Base for layout_session_top_control_bar: the modifier keys, clipboard keys and the monitor
 * switch shown above the remote screen. toolbarLayout is the bar's root, under the name the session
 * handlers use to show and hide it.
 */
public abstract class TopControlBarBinding extends ViewDataBinding {
    /**
     * The root is stored under two names; both fields hold the same RelativeLayout.
     */
    public final RelativeLayout rootLayout;
    public final RelativeLayout toolbarLayout;
    public final ImageView ivAlt;
    public final ImageView ivCommand;
    public final ImageView ivControl;
    public final ImageView ivCopy;
    public final ImageView ivCut;
    public final ImageView ivFunctionKeyboard;
    public final ImageView ivHideKeyboard;
    public final ImageView ivPaste;
    public final ImageView ivShift;
    public final LinearLayout optionsLayout;
    /**
     * The monitor button and its divider are separate views, so the two can be shown or hidden
     * together or apart.
     */
    public final ImageView monitorButton;
    public final View monitorDivider;

    /**
     * The parameter order must match what the generated subclass passes; _bindingComponent, _root
     * and _localFieldCount go unchanged to ViewDataBinding.
     */
    public TopControlBarBinding(Object _bindingComponent, View _root, int _localFieldCount,
        RelativeLayout rootLayout, ImageView ivAlt, ImageView ivCommand, ImageView ivControl,
        ImageView ivCopy, ImageView ivCut, ImageView ivFunctionKeyboard, ImageView ivHideKeyboard,
        ImageView ivPaste, ImageView ivShift, LinearLayout optionsLayout, ImageView monitorButton,
        View monitorDivider) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        // There is no separate toolbar view, so changing the visibility of toolbarLayout changes
        // the whole bar.
        this.toolbarLayout = rootLayout;
        this.ivAlt = ivAlt;
        this.ivCommand = ivCommand;
        this.ivControl = ivControl;
        this.ivCopy = ivCopy;
        this.ivCut = ivCut;
        this.ivFunctionKeyboard = ivFunctionKeyboard;
        this.ivHideKeyboard = ivHideKeyboard;
        this.ivPaste = ivPaste;
        this.ivShift = ivShift;
        this.optionsLayout = optionsLayout;
        this.monitorButton = monitorButton;
        this.monitorDivider = monitorDivider;
    }
}
