/*
 * Binds a share status layout rooted at a ViewFlipper, with no variables. The flipper is slot 0,
 * found by its binding tag. Slots 1 to 9 are located by id: the connection and secondary id texts,
 * the share image, progress bar, status text, cancel and end-session buttons, an iv_rpc_logo image
 * and the share label. The constructor clears the flipper's tag, registers itself on the root and
 * invalidates. executeBindings only resets the single dirty bit, so hasPendingBindings is true
 * only until the next pass.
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

public class ShareStatusBinding extends ViewFlipperBaseBinding {

    public long mDirtyFlags;
    /**
     * Maps each view id to its slot. The static block fills it.
     */
    public static final SparseIntArray sViewIds;


    public ShareStatusBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // A count of 10 covers slots 0 to 9. Slot 0 is the ViewFlipper root.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, null, sViewIds));
    }


    // bindings holds the layout's views, by index
    private ShareStatusBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's order, not slot order. Slot 6 (iv_rpc_logo)
        // fills the third argument, and the sixth is null because this layout maps no view for it.
        super(bindingComponent, root, 0, (AppCompatButton) bindings[5], (AppCompatButton) bindings[8], (ImageView) bindings[6], (ProgressBar) bindings[3], (ImageView) bindings[2], null, (TextView) bindings[1], (TextView) bindings[7], (TextView) bindings[4], (ViewFlipper) bindings[0], (TextView) bindings[9]);
        // All bits are set only until invalidateAll() below sets them to 1.
        mDirtyFlags = -1;
        // Clears the binding tag that mapBindings used to find the flipper.
        this.viewFlipper.setTag(null);

        // Registers this binding so that DataBindingUtil.getBinding(root) returns it.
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
     * True only between an invalidateAll and the pass that follows.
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
     * Any id is accepted and nothing is stored, because the layout declares no variables.
     */
    @Override
    public boolean setVariable(int localFieldId, Object variable) {

        return true;
    }




    static {
        // Unlike the alternate binding, slot 6 here is an image and slot 7 is tv_secondary_id.
        // Each slot must stay below the mapBindings count of 10.
        sViewIds = new SparseIntArray();
        sViewIds.put(R.id.tv_connection_id, 1);
        sViewIds.put(R.id.share, 2);
        sViewIds.put(R.id.progress_bar, 3);
        sViewIds.put(R.id.tv_status, 4);
        sViewIds.put(R.id.cancel, 5);
        sViewIds.put(R.id.iv_rpc_logo, 6);
        sViewIds.put(R.id.tv_secondary_id, 7);
        sViewIds.put(R.id.end_session, 8);
        sViewIds.put(R.id.tv_share_label, 9);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
