/*
 * Binds a layout holding a recycler view and a progress bar under a relative root, with no
 * variables and nothing observed. Its constructor maps three slots and resets the flags.
 * Afterwards the flag methods only track whether that single reset bit is still pending.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public class ProgressRecyclerBinding extends ProgressRecyclerBaseBinding {

    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.fennetra.screenshare.R.id.recycler_view, 1);
        sViewsWithIds.put(com.fennetra.screenshare.R.id.progress_bar, 2);
    }
    /**
     * -1 sets every bit; the constructor's invalidateAll() narrows it to 0x1.
     */
    public long mDirtyFlags = -1L;
    public final android.widget.RelativeLayout rootLayout;

    public ProgressRecyclerBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Three slots: root 0, recycler 1, progress bar 2.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }
    private ProgressRecyclerBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's parameter order, so slot 2 precedes slot 1.
        super(bindingComponent, root, 0
            , (android.widget.ProgressBar) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Lets DataBindingUtil.getBinding(root) return this instance.
        root.setTag(com.fennetra.screenshare.R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
                mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // One bit only. executeBindings() clears it and has nothing else to apply.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int localFieldId, Object variable) {
        // Any id is accepted and ignored.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
