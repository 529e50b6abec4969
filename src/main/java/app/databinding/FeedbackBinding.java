/*
 * Binds a feedback form whose send button is an included wave-loader layout, held as btnSend. The
 * constructor maps eight slots, hands the views to the base and links the included binding as a
 * child. From then on, every pass, pending check and reset of this binding is forwarded to
 * btnSend, while this binding's own bits carry no values to apply.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public class FeedbackBinding extends SettingsBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(8);
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The wave-loader layout is included inside slot 1, a LinearLayout, and its binding fills
        // slot 2.
        sIncludes.setIncludes(1, new String[] {"layout_button_wave_loader"}, new int[] {2}, new int[] {com.fennetra.screenshare.R.layout.layout_button_wave_loader});
        sViewsWithIds = new android.util.SparseIntArray();
        // The remaining ids fill slots 3 to 7; slot 0 is the root layout.
        sViewsWithIds.put(com.fennetra.screenshare.R.id.email_input, 3);
        sViewsWithIds.put(com.fennetra.screenshare.R.id.edt_email, 4);
        sViewsWithIds.put(com.fennetra.screenshare.R.id.feedback_input, 5);
        sViewsWithIds.put(com.fennetra.screenshare.R.id.edt_feedback, 6);
        sViewsWithIds.put(com.fennetra.screenshare.R.id.over_lay, 7);
    }
    public long mDirtyFlags = -1L;
    public final android.widget.RelativeLayout rootLayout;

    public FeedbackBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private FeedbackBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field, the included btnSend, seen by onFieldChange() as id 0. The casts follow
        // the base constructor's parameter order, not slot order, so slot 4 comes before slot 3.
        super(bindingComponent, root, 1
            , (app.databinding.WaveLoaderBaseBinding) bindings[2]
            , (com.google.android.material.textfield.TextInputEditText) bindings[4]
            , (com.google.android.material.textfield.TextInputEditText) bindings[6]
            , (com.google.android.material.textfield.TextInputLayout) bindings[3]
            , (com.google.android.material.textfield.TextInputLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[1]
            , (android.view.View) bindings[7]
            );
        if (this.btnSend != null) {
            // Makes this binding btnSend's container, so the child's rebind requests are routed
            // through this binding.
            setContainedBinding(this.btnSend);
        }
        this.layoutFeedbackContainer.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        root.setTag(com.fennetra.screenshare.R.id.dataBinding, this);
        // Runs last so that btnSend and rootLayout are already assigned when invalidateAll() reaches
        // them.
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // The child's pass runs on every call, whatever bits were set here.
        executeBindingsOn(btnSend);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Own flags are checked first; a clean parent still reports pending while btnSend has
        // work.
        if (btnSend.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x2 marks this binding dirty. The child is reset in the same call, so hasPendingBindings() then
            // reports true through either one.
            mDirtyFlags = 0x2L;
        }
        btnSend.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean setVariable(int localFieldId, Object v) {
        // No variables exist here; any id is accepted and the value dropped.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local fields 0..n-1 are the included bindings; a change to one (BR._all) marks it dirty.
        if (fieldId == 0) {
            synchronized (this) {
                // With one child, localFieldId is 0, so this ORs in 0x1, kept apart from the 0x2
                // reset bit.
                mDirtyFlags |= 1L << localFieldId;
            }
            return true;
        }
        return false;
    }
}
