package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public class ArrowButtonsBinding extends ArrowButtonsBaseBinding {

    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot 0 is the root FrameLayout, and slots 1 and 2 are the left and right arrows.
        sViewsWithIds.put(com.fennetra.screenshare.R.id.iv_left_arrow, 1);
        sViewsWithIds.put(com.fennetra.screenshare.R.id.iv_right_arrow, 2);
    }
    public long mDirtyFlags = -1L;

    public ArrowButtonsBinding(b.k.c_2 bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.k(bindingComponent, root, 3, null, sViewsWithIds));
    }
    private ArrowButtonsBinding(b.k.c_2 bindingComponent, View root, Object[] bindings) {
        // The root goes to the base as frameLayout, so there is no separate rootLayout field here.
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[0]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            );
        this.frameLayout.setTag(null);
        root.setTag(com.fennetra.screenshare.R.id.dataBinding, this);
        h();
    }

    @Override
    public void c() {
        synchronized(this) {
                mDirtyFlags = 0;
        }
    }

    @Override
    public boolean f() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void h() {
        synchronized(this) {
            // Single bit 0x1; nothing ever sets another.
            mDirtyFlags = 0x1L;
        }
        m();
    }

    @Override
    public boolean n(int localFieldId, Object variable) {
        return true;
    }

}
