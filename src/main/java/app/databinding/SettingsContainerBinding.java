/*
 * Binds a settings screen made of an included toolbar and a frame container under a relative root.
 * The constructor maps three slots and links the toolbar as a child. This binding has no
 * variables, so its flag methods reset, check and run the toolbar along with a reset bit of its
 * own.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public class SettingsContainerBinding extends SettingsBaseBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(3);
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The toolbar layout is included under slot 0, the root, and fills slot 1; the container
        // frame takes slot 2.
        sIncludes.setIncludes(0, new String[] {"toolbar"}, new int[] {1}, new int[] {com.fennetra.screenshare.R.layout.toolbar});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.fennetra.screenshare.R.id.settings_container, 2);
    }
    public long mDirtyFlags = -1L;
    public final android.widget.RelativeLayout rootLayout;

    public SettingsContainerBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private SettingsContainerBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field, the toolbar, which onFieldChange() sees as id 0.
        super(bindingComponent, root, 1
            , (app.databinding.ToolbarBaseBinding) bindings[1]
            , (android.widget.FrameLayout) bindings[2]
            );
        if (this.toolbar != null) {
            // Makes this binding the toolbar's container, so the toolbar's rebind requests go
            // through it.
            setContainedBinding(this.toolbar);
        }
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        root.setTag(com.fennetra.screenshare.R.id.dataBinding, this);
        // Runs last because invalidateAll() forwards to toolbar.invalidateAll(), so the toolbar must be linked first.
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
                mDirtyFlags = 0;
        }
        // Runs the toolbar's pass every time, whatever bits were pending here.
        executeBindingsOn(toolbar);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A clean parent still reports pending while the toolbar has work.
        if (toolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x2L;
        }
        toolbar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean setVariable(int localFieldId, Object variable) {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local fields 0..n-1 are the included bindings; a change to one (BR._all) marks it dirty.
        if (fieldId == 0) {
            synchronized (this) {
                // Example: the toolbar, as local field 0, ORs in 0x1, leaving the reset bit 0x2
                // apart.
                mDirtyFlags |= 1L << localFieldId;
            }
            return true;
        }
        return false;
    }
}
