/*
 * Data binding for a layout whose root is the Toolbar itself. The constructor maps that single
 * view, hands it to the base class and registers the binding on it. The layout has no variables,
 * so rebinding only clears the pending flag.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fennetra.screenshare.R;

public class ToolbarBinding3 extends AbstractToolbarBinding {

    public long mDirtyFlags = -1L;

    public ToolbarBinding3(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // One slot: the root view, found by its binding tag, is the toolbar.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, null, null));
    }
    private ToolbarBinding3(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (Toolbar) bindings[0]
        );
        // Clears the mapping tag. The binding itself is stored next under a separate keyed tag on
        // the same view.
        this.toolbar.setTag(null);
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // There are no variables, and any id is reported as set.
        return true;
    }

    @Override
    public void executeBindings() {
        // Clearing the flags is the whole rebind, so hasPendingBindings turns false after the
        // first pass.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
