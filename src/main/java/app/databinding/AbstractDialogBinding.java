/*
 * Abstract base for a dialog layout binding. The constructor forwards the binding component, root
 * and local-field count to ViewDataBinding, then stores two button TextViews, a title and a
 * message as final fields for subclasses and callers.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class AbstractDialogBinding extends ViewDataBinding {

    public static final int DEFAULT_VALUE;


    public final TextView btnNegative;


    public final TextView btnPositive;


    public final TextView tvTitle;


    public final TextView tvMessage;


    static {
        DEFAULT_VALUE = 0;
    }


    public AbstractDialogBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView btnNegative, TextView btnPositive, TextView tvTitle, TextView tvMessage) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnNegative = btnNegative;
        this.btnPositive = btnPositive;
        this.tvTitle = tvTitle;
        this.tvMessage = tvMessage;
    }

}
