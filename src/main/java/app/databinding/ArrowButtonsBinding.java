/*
 * Binds the arrow-button layout, which has views but no variables or observed fields. The
 * constructor maps the inflated tree into three slots and hands them to the base. After that, the
 * dirty-flag methods only track a single reset bit, which executeBindings() clears.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public class ArrowButtonsBinding extends ArrowButtonsBaseBinding {

    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Ids map views to slots of the array mapBindings() fills: slot 1 is the left arrow and
        // slot 2 the right arrow, while slot 0 is the root.
        sViewsWithIds.put(com.fennetra.screenshare.R.id.iv_left_arrow, 1);
        sViewsWithIds.put(com.fennetra.screenshare.R.id.iv_right_arrow, 2);
    }
    /**
     * Starts with every bit set; the constructor's invalidateAll() replaces it with 0x1.
     */
    public long mDirtyFlags = -1L;

    public ArrowButtonsBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 3 is the slot count, the root plus the two ids above; there are no included layouts,
        // hence null.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }
    private ArrowButtonsBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[0]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            );
        this.frameLayout.setTag(null);
        // Lets DataBindingUtil.getBinding(root) find this binding later.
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
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int localFieldId, Object variable) {
        // Any id is accepted and the value dropped; nothing here takes a variable.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
