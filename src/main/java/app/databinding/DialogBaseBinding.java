package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base for a dialog with a start button, a text field and a footer. loader and toolbar are
 * included bindings, not views; the rest are plain views. Unlike most bases here, this class holds
 * rootLayout itself.
 */
public abstract class DialogBaseBinding extends ViewDataBinding {
    public final androidx.appcompat.widget.AppCompatButton startButton;

    public final WaveLoaderBaseBinding loader;

    public final android.widget.AutoCompleteTextView autoCompleteText;

    public final android.widget.ImageButton backButton;

    public final android.widget.ImageButton menuButton;

    public final android.widget.LinearLayout actionsLayout;

    public final android.widget.RelativeLayout rootLayout;

    public final app.databinding.AbstractToolbarBinding toolbar;

    public final android.widget.RelativeLayout footerLayout;

    public final android.view.View dividerView;
    /**
     * Thirteen arguments, several of the same view type. Subclass casts must stay in this exact
     * order.
     */
    public DialogBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
        androidx.appcompat.widget.AppCompatButton startButton,
        app.databinding.WaveLoaderBaseBinding loader,
        android.widget.AutoCompleteTextView autoCompleteText, android.widget.ImageButton backButton,
        android.widget.ImageButton menuButton, android.widget.ImageView icon,
        android.widget.LinearLayout actionsLayout, android.widget.RelativeLayout rootLayout,
        app.databinding.AbstractToolbarBinding toolbar, android.widget.RelativeLayout footerLayout,
        android.view.View imageCover, android.widget.ScrollView scrollView,
        android.view.View dividerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.startButton = startButton;
        this.loader = loader;
        this.autoCompleteText = autoCompleteText;
        this.backButton = backButton;
        this.menuButton = menuButton;
        this.actionsLayout = actionsLayout;
        this.rootLayout = rootLayout;
        this.toolbar = toolbar;
        this.footerLayout = footerLayout;
        this.dividerView = dividerView;
    }

}
