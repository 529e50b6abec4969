/*
 * Binds a share status layout rooted at a ViewFlipper, with no variables. The flipper is slot 0,
 * found by its binding tag. Slots 1 to 9 are located by id through sViewIds: the tv_connection_id,
 * tv_secondary_id and tv_connected texts, the share image, progress bar, status text, cancel and
 * end-session buttons, and the share label. The constructor clears the flipper's tag, registers
 * itself on the root and invalidates. executeBindings only clears the single dirty bit.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.ViewDataBinding;

import com.fennetra.screenshare.R;

public class ShareStatusAltBinding extends ViewFlipperBaseBinding {

    public long mDirtyFlags;


    /**
     * Maps each view id to its slot. The static block fills it before any instance is built.
     */
    public static final SparseIntArray sViewIds;


    public ShareStatusAltBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // A count of 10 covers slots 0 to 9. Slot 0 is the ViewFlipper root.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, null, sViewIds));
    }


    // bindings holds the layout's views, by index
    private ShareStatusAltBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's order, not slot order. The third is null because
        // this layout maps no view for it, and slot 7 (tv_connected) fills the sixth.
        super(bindingComponent, root, 0, (AppCompatButton) bindings[5], (AppCompatButton) bindings[8], null, (ProgressBar) bindings[3], (ImageView) bindings[2], (TextView) bindings[7], (TextView) bindings[1], (TextView) bindings[6], (TextView) bindings[4], (ViewFlipper) bindings[0], (TextView) bindings[9]);
        // All bits are set only until invalidateAll() below sets them to 1.
        mDirtyFlags = -1;
        // Clears the tag that mapBindings used to find the flipper.
        this.viewFlipper.setTag(null);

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
     * True only between an invalidateAll and the next binding pass.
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
        // Each id must keep a distinct slot from 1 to 9. A slot of 10 or more falls outside the
        // mapBindings count.
        sViewIds = new SparseIntArray();
        sViewIds.put(R.id.tv_connection_id, 1);
        sViewIds.put(R.id.share, 2);
        sViewIds.put(R.id.progress_bar, 3);
        sViewIds.put(R.id.tv_status, 4);
        sViewIds.put(R.id.cancel, 5);
        sViewIds.put(R.id.tv_secondary_id, 6);
        sViewIds.put(R.id.tv_connected, 7);
        sViewIds.put(R.id.end_session, 8);
        sViewIds.put(R.id.tv_share_label, 9);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
