/*
 * Declares the settings layout's single recycler view and inflates that layout through
 * DataBindingUtil.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class RecyclerListBaseBinding extends ViewDataBinding {
    public static final int NONE = 0;

    public final androidx.recyclerview.widget.RecyclerView recyclerViewSettings;
    public RecyclerListBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
        androidx.recyclerview.widget.RecyclerView recyclerViewSettings) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerViewSettings = recyclerViewSettings;
    }

    public static RecyclerListBaseBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        // Returns the binding mapped to that layout, cast to this type at the call site, so a
        // mismatch throws ClassCastException. The view joins root only if attachToRoot is true.
        return androidx.databinding.DataBindingUtil.inflate(inflater, com.fennetra.screenshare.R.layout.fragment_settings, root, attachToRoot);
    }
}
