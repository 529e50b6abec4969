package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennetra.screenshare.R;

public class ConfirmDialogBindingImpl extends ConfirmDialogBinding  {

    /**
     * Maps layout view ids to slots in the bindings array. Slot 0 is the root layout.
     */
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title, 1);
        sViewsWithIds.put(R.id.tv_message, 2);
        sViewsWithIds.put(R.id.btn_positive, 3);
    }
    // views
    public final LinearLayout rootLayout;

    public ConfirmDialogBindingImpl(b.k.c_2 bindingComponent, View root) {
        // Four slots: the root plus the three id-mapped views.
        this(bindingComponent, root, k(bindingComponent, root, 4, null, sViewsWithIds));
    }
    private ConfirmDialogBindingImpl(b.k.c_2 bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TextView) bindings[3]
            , (TextView) bindings[1]
            , (TextView) bindings[2]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        root.setTag(R.id.dataBinding, this);
        h();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void h() {
        synchronized(this) {
            // 0x1 is the only flag this binding uses. f reports dirty until c clears it.
            mDirtyFlags = 0x1L;
        }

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
        return false;
    }

    @Override
    public boolean n(int variableId, Object variable) {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void c() {
        // There is nothing to bind, so c only clears the flags.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
}
