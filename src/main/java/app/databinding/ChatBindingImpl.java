/*
 * Concrete chat binding: mapBindings walks the inflated layout once and fills an 8-slot array,
 * with the root in slot 0 and the seven views listed in sViewsWithIds in slots 1 to 7. The private
 * constructor casts the slots and hands them to ChatBinding. The layout has no variables or
 * observed fields, so the dirty-flag methods only track whether the first pass has run.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.fennetra.screenshare.R;

public class ChatBindingImpl extends ChatBinding  {

    /**
     * Maps each view id to its slot in the bindings array. For example, R.id.edt_chat goes to slot
     * 6, which the constructor casts to EditText for edtChat.
     */
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.recycler_view_chat, 2);
        sViewsWithIds.put(R.id.layout_typing, 3);
        sViewsWithIds.put(R.id.tv_typing, 4);
        sViewsWithIds.put(R.id.layout_bottom_view, 5);
        sViewsWithIds.put(R.id.edt_chat, 6);
        sViewsWithIds.put(R.id.btn_chat_send, 7);
    }

    public ChatBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 8 is the slot count: the root plus the seven ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
    }
    private ChatBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (AppCompatButton) bindings[7]
            , (EditText) bindings[6]
            , (LinearLayout) bindings[5]
            , (RelativeLayout) bindings[0]
            , (FrameLayout) bindings[3]
            , (RecyclerView) bindings[2]
            , (Toolbar) bindings[1]
            , (TextView) bindings[4]
            );
        this.inputLayout.setTag(null);
        // Storing the binding on the root lets DataBindingUtil.getBinding(root) return it.
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x1 is the only flag used. No variables are bound, so executeBindings just clears it.
            mDirtyFlags = 0x1L;
        }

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
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns true for any id without storing the value.
        return true;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
