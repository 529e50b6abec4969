/*
 * Binds a dialog layout with no variables. mapBindings fills five slots: the tagged LinearLayout
 * root in slot 0, and the title, message and two buttons in slots 1 to 4 via sViewIds. The
 * constructor clears the root's tag, registers itself on the root and invalidates. executeBindings
 * only resets the single dirty bit, so this class sets no view text.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.fennetra.screenshare.R;

public class DialogBinding extends AbstractDialogBinding {

    /**
     * Root layout from slot 0, kept in this subclass because the base class has no root field.
     */
    public final LinearLayout rootLayout;


    public long mDirtyFlags;


    public static final SparseIntArray sViewIds;


    public DialogBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, null, sViewIds));
    }


    // bindings holds the layout's views, by index
    private DialogBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's order, not slot order: negative is slot 3,
        // positive slot 4, title slot 1 and message slot 2.
        super(bindingComponent, root, 0, (TextView) bindings[3], (TextView) bindings[4], (TextView) bindings[1], (TextView) bindings[2]);
        // All bits are set only until invalidateAll() below sets them to 1.
        mDirtyFlags = -1;
        this.rootLayout = (LinearLayout) bindings[0];


        this.rootLayout.setTag(null);

        // Lets DataBindingUtil.getBinding(root) return this instance.
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
                mDirtyFlags = 0;
            }
    }

    /**
     * True only between an invalidateAll and the next binding pass, because nothing else sets a
     * bit.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
                if (mDirtyFlags != 0) {
                    return true;
                }
            }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                mDirtyFlags = 1L;
            }
        requestRebind();
    }


    /**
     * Accepts every id and stores nothing.
     */
    @Override
    public boolean setVariable(int localFieldId, Object variable) {

        return true;
    }




    static {
        // Each id must map to a distinct slot from 1 to 4, below the mapBindings count of 5.
        sViewIds = new SparseIntArray();
        sViewIds.put(R.id.title, 1);
        sViewIds.put(R.id.tv_message, 2);
        sViewIds.put(R.id.btn_negative, 3);
        sViewIds.put(R.id.btn_positive, 4);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
