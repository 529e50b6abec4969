/*
 * Declares a progress bar and a web view as the binding of the help-answer layout, and inflates
 * that layout through DataBindingUtil.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class WebContentBaseBinding extends ViewDataBinding {
    public static final int NONE = 0;

    public final android.widget.ProgressBar progressBar;

    public final android.webkit.WebView webView;
    public WebContentBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
        android.widget.ProgressBar progressBar, android.webkit.WebView webView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.progressBar = progressBar;
        this.webView = webView;
    }

    public static WebContentBaseBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        // The result is cast to this type at the call, so a layout bound to another class throws
        // ClassCastException.
        return androidx.databinding.DataBindingUtil.inflate(inflater, com.fennetra.screenshare.R.layout.fragment_help_answer, root, attachToRoot);
    }
}
