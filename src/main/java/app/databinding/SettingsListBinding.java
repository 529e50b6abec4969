/*
 * Binds a layout holding a RecyclerView, with no variables. mapBindings fills two slots: the
 * tagged LinearLayout root in slot 0 and the RecyclerView in slot 1 through sViewIds. The
 * constructor clears the root's tag, registers itself on the root and invalidates. The single
 * dirty bit stays set until the next pass, where executeBindings only clears it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.fennetra.screenshare.R;

public class SettingsListBinding extends RecyclerListBaseBinding {

    public final LinearLayout rootLayout;


    public long mDirtyFlags;


    public static final SparseIntArray sViewIds;


    public SettingsListBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, null, sViewIds));
    }


    // bindings holds the layout's views, by index
    private SettingsListBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Only the RecyclerView goes to the base class. The root is stored in this subclass's
        // rootLayout.
        super(bindingComponent, root, 0, (RecyclerView) bindings[1]);
        // All bits are set only until invalidateAll() below sets them to 1.
        mDirtyFlags = -1;
        this.rootLayout = (LinearLayout) bindings[0];


        this.rootLayout.setTag(null);

        // Lets DataBindingUtil.getBinding(root) find this binding.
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
     * True only between an invalidateAll and the pass that follows it, because nothing else sets a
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
     * Every id is accepted and ignored, because the layout declares no variables.
     */
    @Override
    public boolean setVariable(int localFieldId, Object variable) {

        return true;
    }




    static {
        sViewIds = new SparseIntArray();
        sViewIds.put(R.id.recycler_view_settings, 1);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
