package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public class WebContentBinding extends WebContentBaseBinding {

    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot 0 is the root, 1 is the WebView and 2 is the progress bar, for three slots in all.
        sViewsWithIds.put(com.fennetra.screenshare.R.id.web_view, 1);
        sViewsWithIds.put(com.fennetra.screenshare.R.id.progress_bar, 2);
    }
    public long mDirtyFlags = -1L;
    public final android.widget.RelativeLayout rootLayout;

    public WebContentBinding(b.k.c_2 bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.k(bindingComponent, root, 3, null, sViewsWithIds));
    }
    private WebContentBinding(b.k.c_2 bindingComponent, View root, Object[] bindings) {
        // progressBar comes first in the base constructor but is read from slot 2, so argument
        // order and slot order differ.
        super(bindingComponent, root, 0
            , (android.widget.ProgressBar) bindings[2]
            , (android.webkit.WebView) bindings[1]
            );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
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
            // Only one flag bit exists; no variable ever sets another.
            mDirtyFlags = 0x1L;
        }
        m();
    }

    @Override
    public boolean n(int localFieldId, Object variable) {
        return true;
    }

}
