/*
 * Abstract base for a list layout binding that keeps a ListView and a TextView named tvEmpty as
 * final fields and passes the other constructor arguments to ViewDataBinding.
 */
package app.databinding;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class AbstractListBinding extends ViewDataBinding {

    public static final int DEFAULT_VALUE;


    public final ListView listView;


    public final TextView tvEmpty;


    static {
        DEFAULT_VALUE = 0;
    }


    public AbstractListBinding(Object _bindingComponent, View _root, int _localFieldCount, ListView listView, TextView tvEmpty) {
        super(_bindingComponent, _root, _localFieldCount);
        this.listView = listView;
        this.tvEmpty = tvEmpty;
    }

}
