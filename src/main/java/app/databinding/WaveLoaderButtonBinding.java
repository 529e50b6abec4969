/*
 * Binds the wave-loader button layout, a relative root holding the loader and its label, with no
 * variables and nothing observed. The constructor maps three slots and resets the flags.
 * hasPendingBindings() is then true only until the next pass clears that bit.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public class WaveLoaderButtonBinding extends WaveLoaderBaseBinding {

    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // The loader takes slot 1 and the label slot 2; slot 0 is the root.
        sViewsWithIds.put(com.fennetra.screenshare.R.id.btn_loader, 1);
        sViewsWithIds.put(com.fennetra.screenshare.R.id.btn_text, 2);
    }
    /**
     * -1 sets all bits until the constructor's invalidateAll() sets 0x1.
     */
    public long mDirtyFlags = -1L;

    public WaveLoaderButtonBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }
    private WaveLoaderButtonBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0 goes to the base as layoutLoadingBtn, which is why the next line can tag it.
        super(bindingComponent, root, 0
            , (com.fennetra.screenshare.utils.loader.WaveLoader) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.RelativeLayout) bindings[0]
            );
        this.layoutLoadingBtn.setTag(null);
        // Lets DataBindingUtil.getBinding(root) return this binding.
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
            // Single bit 0x1. executeBindings() simply clears it, since nothing here has values to apply.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int localFieldId, Object variable) {
        // Any id is accepted and ignored; nothing here takes a value.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, since nothing here is observed.
        return false;
    }
}
