package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.databinding.ViewDataBinding;

import com.fennetra.screenshare.R;

public class ToolbarBindingImpl extends ToolbarBinding  {

    public static final ViewDataBinding.c_2 sIncludes;
    static {
        // Four slots. Slot 2 holds the toolbar_logo include and slot 3 the layout_host include.
        sIncludes = new ViewDataBinding.c_2(4);
        sIncludes.a(0, new String[]{"toolbar_logo"}, new int[]{2}, new int[]{R.layout.toolbar_logo});
        sIncludes.a(1, new String[]{"layout_host"}, new int[]{3}, new int[]{R.layout.layout_host});
    }
    // views
    public final LinearLayout rootLayout;
    public final ScrollView scrollView;

    public ToolbarBindingImpl(b.k.c_2 bindingComponent, View root) {
        this(bindingComponent, root, k(bindingComponent, root, 4, sIncludes, null));
    }
    private ToolbarBindingImpl(b.k.c_2 bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2
            , (AbstractToolbarBinding) bindings[2]
            , (ViewFlipperBaseBinding) bindings[3]
            );
        ViewDataBinding toolbarLogoBinding = this.toolbarLogo;
        if(toolbarLogoBinding != null) {
           toolbarLogoBinding.m = this;
        }
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.scrollView = (ScrollView) bindings[1];
        this.scrollView.setTag(null);
        ViewDataBinding layoutHostBinding = this.layoutHost;
        if(layoutHostBinding != null) {
           layoutHostBinding.m = this;
        }
        root.setTag(R.id.dataBinding, this);
        h();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void h() {
        synchronized(this) {
            mDirtyFlags = 0x4L;
        }
        // h, f and c use toolbarLogo and layoutHost without a null check, so both includes must be
        // present in the layout.
        toolbarLogo.h();
        layoutHost.h();
        m();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean f() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The binding is dirty if it has pending flags itself or if either include does.
        if (toolbarLogo.f()) {
            return true;
        }
        if (layoutHost.f()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean n(int variableId, Object variable) {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void c() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // This binding's own flags are cleared before either include is bound.
        toolbarLogo.d();
        layoutHost.d();
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
}
