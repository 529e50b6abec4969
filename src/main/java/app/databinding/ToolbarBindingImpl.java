/*
 * Concrete host binding with two included layouts: mapBindings fills 4 slots using sIncludes, with
 * the root LinearLayout and the ScrollView in slots 0 and 1 and the toolbar_logo and layout_host
 * bindings in slots 2 and 3. Both children are registered as contained bindings. invalidateAll,
 * hasPendingBindings and executeBindings each pass through to both children.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.databinding.ViewDataBinding;

import com.fennetra.screenshare.R;

public class ToolbarBindingImpl extends ToolbarBinding  {

    public static final ViewDataBinding.IncludedLayouts sIncludes;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        // Index 0, the root, includes toolbar_logo into slot 2. Index 1, the ScrollView, includes
        // layout_host into slot 3.
        sIncludes.setIncludes(0, new String[]{"toolbar_logo"}, new int[]{2}, new int[]{R.layout.toolbar_logo});
        sIncludes.setIncludes(1, new String[]{"layout_host"}, new int[]{3}, new int[]{R.layout.layout_host});
    }
    // views
    public final LinearLayout rootLayout;
    public final ScrollView scrollView;

    public ToolbarBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, null));
    }
    private ToolbarBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2
            , (AbstractToolbarBinding) bindings[2]
            , (ViewFlipperBaseBinding) bindings[3]
            );
        if(this.layoutToolbar != null) {
           // A contained binding forwards its rebind requests to this binding.
           setContainedBinding(this.layoutToolbar);
        }
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.scrollView = (ScrollView) bindings[1];
        this.scrollView.setTag(null);
        if(this.root != null) {
           setContainedBinding(this.root);
        }
        // Here root is the constructor's View parameter, which shadows the field. this.root above
        // is the included host binding.
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x4L;
        }
        // invalidateAll, hasPendingBindings and executeBindings use layoutToolbar and root without a null check, so both includes must be
        // present in the layout.
        layoutToolbar.invalidateAll();
        root.invalidateAll();
        requestRebind();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (layoutToolbar.hasPendingBindings()) {
            return true;
        }
        if (root.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // executeBindingsOn runs each child's pending bindings after this binding's own flags are
        // cleared.
        executeBindingsOn(layoutToolbar);
        executeBindingsOn(root);
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local fields 0..n-1 are the included bindings; a change to one (BR._all) marks it dirty.
        if (fieldId == 0) {
            synchronized (this) {
                // Example: localFieldId 1 sets bit 0x2. Any set bit makes hasPendingBindings
                // return true until executeBindings clears it.
                mDirtyFlags |= 1L << localFieldId;
            }
            return true;
        }
        return false;
    }
}
