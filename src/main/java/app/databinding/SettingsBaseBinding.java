/*
 * Declares a settings screen's included toolbar binding as a final field, set once by the concrete
 * subclass from its mapped slots.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class SettingsBaseBinding extends ViewDataBinding {
    public final ToolbarBaseBinding toolbar;
    public SettingsBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
        app.databinding.ToolbarBaseBinding toolbar, android.widget.FrameLayout settingsContainer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.toolbar = toolbar;
    }

}
