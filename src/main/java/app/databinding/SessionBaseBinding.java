/*
 * Declares the session screen's views and four included child bindings as public final fields,
 * plus two mutable Booleans that the concrete binding feeds to the bottom toolbar. The constructor
 * assigns each final field from arguments the subclass casts out of its mapped slots.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class SessionBaseBinding extends ViewDataBinding {
    /**
     * This field, bottomToolbar, arrowButtons and topControlBar are child bindings. SessionBinding
     * links each one with setContainedBinding() and forwards resets, pending checks and passes to
     * it.
     */
    public final app.databinding.AbstractArrowPadBinding arrowKeys;

    public final app.databinding.HostControlsBaseBinding bottomToolbar;

    /** The same bottom toolbar, under the name the canvas uses for its mouse buttons. */
    public final app.databinding.HostControlsBaseBinding mouseButtons;

    /**
     * A plain custom view rather than a binding, so no pass is forwarded to it.
     */
    public final com.fennetra.screenshare.session.custom.RPCKeypad keypad;

    public final app.databinding.ArrowButtonsBaseBinding arrowButtons;

    public final com.fennetra.screenshare.session.custom.CanvasView canvas;

    /** The same canvas, under the name the session connection uses. */
    public final com.fennetra.screenshare.session.custom.CanvasView canvasView;

    public final android.widget.ImageView cursorImage;

    public final android.widget.ImageView logoImage;

    public final android.widget.RelativeLayout showToolbarLayout;

    public final android.widget.RelativeLayout contentLayout;

    public final android.widget.RelativeLayout loadingLayout;

    public final android.widget.ProgressBar loader;

    public final android.widget.HorizontalScrollView keyboardScroll;

    public final TopControlBarBinding topControlBar;

    public final TextView cancelText;

    public final TextView hostNameText;

    public final TextView connectingText;

    public final TextView iosHostMessageText;

    public final View dummyOverlay;

    /**
     * Boxed, so it is null until set. Writing this field directly marks nothing dirty; the
     * subclass's setVariable() stores the value and also sets its flag bit.
     */
    public Boolean toolbarVisible;

    /**
     * Follows the same rules as toolbarVisible; SessionBinding stores it under id 4 with bit 0x10.
     */
    public Boolean keyboardEnabled;
    /**
     * Several parameters share a type, such as the four TextViews, the three RelativeLayouts and
     * the two ImageViews, so a swapped argument still compiles and shows up as the wrong view.
     */
    public SessionBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
        app.databinding.AbstractArrowPadBinding arrowKeys, app.databinding.HostControlsBaseBinding bottomToolbar,
        com.fennetra.screenshare.session.custom.RPCKeypad keypad,
        app.databinding.ArrowButtonsBaseBinding arrowButtons,
        com.fennetra.screenshare.session.custom.CanvasView canvas, android.widget.ImageView cursorImage,
        android.widget.ImageView logoImage, android.widget.RelativeLayout showToolbarLayout,
        android.widget.RelativeLayout contentLayout, android.widget.RelativeLayout loadingLayout,
        android.widget.LinearLayout logoLayout, android.widget.ProgressBar loader,
        android.widget.HorizontalScrollView keyboardScroll, TopControlBarBinding topControlBar,
        TextView cancelText, TextView hostNameText, TextView connectingText, TextView iosHostMessageText,
        View dummyOverlay, android.widget.FrameLayout whiteBoardContainer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.arrowKeys = arrowKeys;
        this.bottomToolbar = bottomToolbar;
        this.mouseButtons = bottomToolbar;
        this.keypad = keypad;
        this.arrowButtons = arrowButtons;
        this.canvas = canvas;
        this.canvasView = canvas;
        this.cursorImage = cursorImage;
        this.logoImage = logoImage;
        this.showToolbarLayout = showToolbarLayout;
        this.contentLayout = contentLayout;
        this.loadingLayout = loadingLayout;
        this.loader = loader;
        this.keyboardScroll = keyboardScroll;
        this.topControlBar = topControlBar;
        this.cancelText = cancelText;
        this.hostNameText = hostNameText;
        this.connectingText = connectingText;
        this.iosHostMessageText = iosHostMessageText;
        this.dummyOverlay = dummyOverlay;
    }

}
