/*
 * Declares a progress bar and a recycler view as the binding of the help-questions layout, and
 * inflates that layout through DataBindingUtil.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class ProgressRecyclerBaseBinding extends ViewDataBinding {
    public static final int NONE = 0;

    public final android.widget.ProgressBar progressBar;

    public final androidx.recyclerview.widget.RecyclerView recyclerView;
    public ProgressRecyclerBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
        android.widget.ProgressBar progressBar,
        androidx.recyclerview.widget.RecyclerView recyclerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.progressBar = progressBar;
        this.recyclerView = recyclerView;
    }

    public static ProgressRecyclerBaseBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        // The result is cast to this type at the call, so a layout bound to another class throws
        // ClassCastException; with attachToRoot true the view is added to root.
        return androidx.databinding.DataBindingUtil.inflate(inflater, com.fennetra.screenshare.R.layout.fragment_help_questions, root, attachToRoot);
    }
}
