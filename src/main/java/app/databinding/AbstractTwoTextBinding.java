/*
 * Abstract base for a binding with a StepInfo viewModel variable and two final TextViews, tvFirst
 * and tvSecond. The LinearLayout constructor argument is not stored, and the first three arguments
 * go to ViewDataBinding.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.model.StepInfo;

public abstract class AbstractTwoTextBinding extends ViewDataBinding {

    public final TextView tvFirst;


    public final TextView tvSecond;


    public StepInfo viewModel;


    public AbstractTwoTextBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout mainLayout, TextView tvFirst, TextView tvSecond) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tvFirst = tvFirst;
        this.tvSecond = tvSecond;
    }
}
