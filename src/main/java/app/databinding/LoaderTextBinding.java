/*
 * Shows a ChatViewModel's message in a single label. setVariable() stores the model under id 5 and
 * marks bit 0x1, and invalidateAll() marks 0x2. The next executeBindings() pass copies the message
 * into labelView whenever either bit is pending.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.help.model.ChatViewModel;

public class LoaderTextBinding extends PreviewBinding {

    public long mDirtyFlags = -1L;
    public final android.widget.LinearLayout rootLayout;

    public LoaderTextBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Two slots, root and label, with no include table or id map, so both views are located by
        // their tags alone.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, null, null));
    }
    private LoaderTextBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.labelView.setTag(null);
        root.setTag(com.fennetra.screenshare.R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read only after the flags are taken, so a model set during this pass re-marks 0x1 and
        // gets a later pass of its own.
        ChatViewModel itemModel = this.itemModel;
        java.lang.String itemModelMessage = null;

        // Mask 0x3 covers 0x1 (itemModel set) and 0x2 (from invalidateAll()). Either one refreshes the label.
        if ((dirtyFlags & 0x3L) != 0) {
            if (itemModel != null) {
                // read itemModel.message
                itemModelMessage = itemModel.message;
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.labelView, itemModelMessage);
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
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int localFieldId, Object variable) {
        boolean variableSet = true;
        // Example: setVariable(5, model) stores the model and ORs in 0x1, while any other id
        // returns false and leaves the flags alone. A value of another type throws
        // ClassCastException from the cast.
        if (5 == localFieldId) {
            this.itemModel = (ChatViewModel) variable;
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            notifyPropertyChanged(5);
            // Schedules a later pass instead of binding now, so sets made before it runs are
            // applied together.
            requestRebind();
            variableSet = true;
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
