/*
 * Declares a session top bar made of a duration chronometer, an included toolbar binding and two
 * text views for connection type and version, each set once by the subclass.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class SessionTopBarBaseBinding extends ViewDataBinding {
    public final android.widget.Chronometer chronometer;

    public final ToolbarBaseBinding toolbar;

    public final TextView connectionTypeText;

    public final TextView versionText;
    /**
     * connectionTypeText and versionText share a type, so swapping those two arguments still
     * compiles.
     */
    public SessionTopBarBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
        android.widget.Chronometer chronometer, app.databinding.ToolbarBaseBinding toolbar,
        TextView connectionTypeText, TextView versionText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.chronometer = chronometer;
        this.toolbar = toolbar;
        this.connectionTypeText = connectionTypeText;
        this.versionText = versionText;
    }

}
