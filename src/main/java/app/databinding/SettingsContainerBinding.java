package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public class SettingsContainerBinding extends SettingsBaseBinding {

    /**
     * Three slots: 0 is the root, 1 is the included toolbar, and 2 is the settings_container frame
     * found by id.
     */
    public static final ViewDataBinding.c_2 sIncludes = new ViewDataBinding.c_2(3);
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes.a(0, new String[] {"toolbar"}, new int[] {1}, new int[] {com.fennetra.screenshare.R.layout.toolbar});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.fennetra.screenshare.R.id.settings_container, 2);
    }
    public long mDirtyFlags = -1L;
    public final android.widget.RelativeLayout rootLayout;

    public SettingsContainerBinding(b.k.c_2 bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.k(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private SettingsContainerBinding(b.k.c_2 bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (app.databinding.ToolbarBaseBinding) bindings[1]
            , (android.widget.FrameLayout) bindings[2]
            );
        if (this.toolbar != null) {
            this.toolbar.m = this;
        }
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        root.setTag(com.fennetra.screenshare.R.id.dataBinding, this);
        // Runs last because h() forwards to toolbar.h(), so the toolbar must be linked first.
        h();
    }

    @Override
    public void c() {
        synchronized(this) {
                mDirtyFlags = 0;
        }
        toolbar.d();
    }

    @Override
    public boolean f() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Reports dirty if either this binding or its toolbar is dirty.
        if (toolbar.f()) {
            return true;
        }
        return false;
    }

    @Override
    public void h() {
        synchronized(this) {
            // 0x2 is the only bit this binding uses.
            mDirtyFlags = 0x2L;
        }
        toolbar.h();
        m();
    }

    @Override
    public boolean n(int localFieldId, Object variable) {
        return true;
    }

}
