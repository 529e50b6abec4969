package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding for the wave loader button. It declares no root field of its own.
 */
public class WaveLoaderButtonBinding extends WaveLoaderBaseBinding {

    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.fennetra.screenshare.R.id.btn_loader, 1);
        sViewsWithIds.put(com.fennetra.screenshare.R.id.btn_text, 2);
    }
    public long mDirtyFlags = -1L;

    public WaveLoaderButtonBinding(b.k.c_2 bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.k(bindingComponent, root, 3, null, sViewsWithIds));
    }
    private WaveLoaderButtonBinding(b.k.c_2 bindingComponent, View root, Object[] bindings) {
        // Slot 0 goes to the base as rootLayout, which is why the next line can tag it.
        super(bindingComponent, root, 0
            , (com.fennetra.screenshare.utils.loader.WaveLoader) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.RelativeLayout) bindings[0]
            );
        this.rootLayout.setTag(null);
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
            // Single bit 0x1. c() simply clears it, since nothing here has values to apply.
            mDirtyFlags = 0x1L;
        }
        m();
    }

    @Override
    public boolean n(int localFieldId, Object variable) {
        return true;
    }

}
