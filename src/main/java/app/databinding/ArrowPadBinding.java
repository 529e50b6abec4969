/*
 * Concrete binding for the arrow pad layout, with no variables. mapBindings collects six views:
 * slot 0 is the tagged root RelativeLayout, and slots 1 to 5 are the arrow and keyboard-close
 * images found by id. The constructor clears the root's tag, registers itself on the root view and
 * calls invalidateAll, which sets the single dirty bit and requests a rebind. executeBindings only
 * clears that bit, so hasPendingBindings is true only between an invalidation and the next binding
 * pass.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

import com.fennetra.screenshare.R;

public class ArrowPadBinding extends AbstractArrowPadBinding {

    public long mDirtyFlags;


    /**
     * Maps each view id without a binding tag to its slot in the bindings array. The static block
     * fills it during class initialization, before any constructor can pass it to mapBindings.
     */
    public static final SparseIntArray sViewIds;


    public ArrowPadBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, null, sViewIds));
    }


    // bindings holds the layout's views, by index
    private ArrowPadBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (ImageView) bindings[4], (ImageView) bindings[5], (ImageView) bindings[1], (ImageView) bindings[2], (ImageView) bindings[3], (RelativeLayout) bindings[0]);
        // All bits are set only until invalidateAll() below sets them to 1.
        mDirtyFlags = -1;
        this.rootLayout.setTag(null);

        // Lets DataBindingUtil.getBinding(root) find this binding later.
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
                mDirtyFlags = 0;
            }
    }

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
     * Accepts any id and stores nothing, because this layout declares no variables.
     */
    @Override
    public boolean setVariable(int localFieldId, Object variable) {

        return true;
    }




    static {
        sViewIds = new SparseIntArray();
        sViewIds.put(R.id.iv_left_arrow, 1);
        sViewIds.put(R.id.iv_right_arrow, 2);
        sViewIds.put(R.id.iv_up_arrow, 3);
        sViewIds.put(R.id.iv_down_arrow, 4);
        sViewIds.put(R.id.iv_keyboard_close, 5);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
