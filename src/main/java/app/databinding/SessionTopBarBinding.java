/*
 * Binds the session top bar, whose only child binding is the included toolbar. The constructor
 * maps five slots and links the toolbar. From then on, each reset, pending check and pass of this
 * binding also reaches the toolbar, while this binding's own bits carry no values.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public class SessionTopBarBinding extends SessionTopBarBaseBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(5);
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The toolbar layout is included under slot 0, the root, and fills slot 1; the ids fill
        // slots 2 to 4.
        sIncludes.setIncludes(0, new String[] {"toolbar"}, new int[] {1}, new int[] {com.fennetra.screenshare.R.layout.toolbar});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.fennetra.screenshare.R.id.tv_version, 2);
        sViewsWithIds.put(com.fennetra.screenshare.R.id.tv_connection_type, 3);
        sViewsWithIds.put(com.fennetra.screenshare.R.id.chronometer_session_duration, 4);
    }
    public long mDirtyFlags = -1L;
    public final android.widget.RelativeLayout rootLayout;

    public SessionTopBarBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private SessionTopBarBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field, the toolbar. Arguments follow the base's order, so slot 4 comes first
        // and slot 3 comes before slot 2.
        super(bindingComponent, root, 1
            , (android.widget.Chronometer) bindings[4]
            , (app.databinding.ToolbarBaseBinding) bindings[1]
            , (TextView) bindings[3]
            , (TextView) bindings[2]
            );
        if (this.toolbar != null) {
            // Routes the toolbar's rebind requests through this binding.
            setContainedBinding(this.toolbar);
        }
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        root.setTag(com.fennetra.screenshare.R.id.dataBinding, this);
        // Runs after the toolbar is linked, since invalidateAll() calls toolbar.invalidateAll().
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
                // Only clears the bits; the toolbar's pass below runs regardless of which ones
                // were set.
                mDirtyFlags = 0;
        }
        executeBindingsOn(toolbar);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (toolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x2 is the reset bit, kept clear of 0x1, which onFieldChange() sets for the toolbar
            // as local field 0.
            mDirtyFlags = 0x2L;
        }
        toolbar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean setVariable(int localFieldId, Object variable) {
        // No variables; any id is accepted and ignored.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local fields 0..n-1 are the included bindings; a change to one (BR._all) marks it dirty.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 1L << localFieldId;
            }
            return true;
        }
        return false;
    }
}
