/*
 * Abstract data-binding base for an arrow pad layout. Its constructor takes five ImageViews and a
 * RelativeLayout, passes the first three arguments to ViewDataBinding, and keeps only the
 * RelativeLayout, as rootLayout.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

public abstract class AbstractArrowPadBinding extends ViewDataBinding {

    public final RelativeLayout rootLayout;


    public AbstractArrowPadBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView ivDownArrow, ImageView ivKeyboardClose, ImageView ivLeftArrow, ImageView ivRightArrow, ImageView ivUpArrow, RelativeLayout arrowLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = arrowLayout;
    }

}
