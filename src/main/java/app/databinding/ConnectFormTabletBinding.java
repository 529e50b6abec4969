/*
 * Binds a connect form with the same slots, includes and flag scheme as ConnectFormBinding and
 * ConnectFormLandscapeBinding. mapBindings fills 13 slots: tagged root and content layouts at 0
 * and 1, toolbar and wave-loader child bindings at 2 and 3, and id-mapped views at 4 to 12. The
 * constructor attaches both children, clears the layout tags and invalidates. executeBindings
 * resets this binding's flags and then runs each child's bindings, so one pass updates the whole
 * tree.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.ViewDataBinding;

import com.fennetra.screenshare.R;

public class ConnectFormTabletBinding extends DialogBaseBinding {

    /**
     * Bits 0x1 and 0x2 come from onFieldChange for local fields 0 and 1, and 0x4 comes from
     * invalidateAll. Zero means nothing is pending.
     */
    public long mDirtyFlags;


    /**
     * Lists the included layouts per parent slot and the slots their bindings fill. Its size of 13
     * agrees with the mapBindings count.
     */
    public static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(13);
    /**
     * Slot index for each view found by id instead of by binding tag. The static block fills it.
     */
    public static final SparseIntArray sViewIds;


    public ConnectFormTabletBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The array is computed before the superclass constructor by chaining into the private
        // constructor.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, sIncludes, sViewIds));
    }


    // bindings holds the layout's views and included bindings, by index
    private ConnectFormTabletBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot numbers must agree with sIncludes and sViewIds. The toolbar include is slot 2 and
        // the btnConnect include is slot 3, so each is cast to its binding type.
        super(bindingComponent, root, 2, (AppCompatButton) bindings[11], (WaveLoaderBaseBinding) bindings[3], (AutoCompleteTextView) bindings[6], (ImageButton) bindings[9], (ImageButton) bindings[10], (ImageView) bindings[5], (LinearLayout) bindings[1], (RelativeLayout) bindings[7], (AbstractToolbarBinding) bindings[2], (RelativeLayout) bindings[0], (View) bindings[12], (ScrollView) bindings[4], (View) bindings[8]);
        // All bits are set only until invalidateAll() below sets them to 4.
        mDirtyFlags = -1;
        // Makes the button loader route rebind requests through this binding. The null check skips
        // a child mapBindings did not set.
        if (this.btnConnect != null) {
            setContainedBinding(this.btnConnect);
        }
        // Clears the binding tag left on the content layout after mapping.
        this.layoutContent.setTag(null);
        // Attaches the toolbar in the same way, skipping it if null.
        if (this.toolbar != null) {
            setContainedBinding(this.toolbar);
        }
        // Clears the root dialog layout's binding tag.
        this.rootDlg.setTag(null);
        // Registers this binding so that DataBindingUtil.getBinding(root) returns it.
        root.setTag(R.id.dataBinding, this);
        // Placed after the children are attached, because invalidateAll invalidates them too.
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
                // Cleared without being read, because no view bound here depends on the bits.
                mDirtyFlags = 0L;
            }
        // Binds the toolbar, then the button loader, within this same pass.
        executeBindingsOn(toolbar);
        executeBindingsOn(btnConnect);
    }

    /**
     * Pending if this binding has any bit set, or if either child reports pending bindings.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
                if (mDirtyFlags != 0) {
                    return true;
                }
            }
        if (toolbar.hasPendingBindings()) {
            return true;
        }
        if (btnConnect.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Assigns the refresh bit 0x4 and drops any per-child bit, which is harmless
                // because every pass binds both children.
                mDirtyFlags = 4L;
            }
        // The children are invalidated so their views refresh with this binding.
        toolbar.invalidateAll();
        btnConnect.invalidateAll();
        // A single rebind request after invalidating the children covers all three bindings.
        requestRebind();
    }


    /**
     * No variables exist, so any id is accepted and nothing is stored.
     */
    @Override
    public boolean setVariable(int localFieldId, Object variable) {

        return true;
    }




    static {
        // Under slot 0 (rootDlg), toolbar_logo fills slot 2. Under slot 1 (layoutContent), the wave
        // loader fills slot 3.
        sIncludes.setIncludes(
                0,
                new String[] {"toolbar_logo"},
                new int[] {2},
                new int[] {R.layout.toolbar_logo});
        sIncludes.setIncludes(
                1,
                new String[] {"layout_button_wave_loader"},
                new int[] {3},
                new int[] {R.layout.layout_button_wave_loader});
        // Views located by id take slots 4 to 12, after the includes. Each must keep a distinct
        // slot below 13.
        sViewIds = new SparseIntArray();
        sViewIds.put(R.id.scrollView, 4);
        sViewIds.put(R.id.iv_rpc_logo, 5);
        sViewIds.put(R.id.edt_access_id, 6);
        sViewIds.put(R.id.layout_drop_down, 7);
        sViewIds.put(R.id.separator, 8);
        sViewIds.put(R.id.ib_clear, 9);
        sViewIds.put(R.id.ib_drop_down_icon, 10);
        sViewIds.put(R.id.btn_cancel, 11);
        sViewIds.put(R.id.over_lay, 12);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local fields 0..n-1 are the included bindings; a change to one (BR._all) marks it dirty.
        if (fieldId == 0) {
            synchronized (this) {
                // Example: localFieldId 1 gives 1L << 1 = 0x2, so the refresh bit 0x4 is left as
                // it was.
                mDirtyFlags |= 1L << localFieldId;
            }
            // Returning true makes ViewDataBinding schedule a rebind.
            return true;
        }
        // Changes to any other property of a child are ignored.
        return false;
    }
}
