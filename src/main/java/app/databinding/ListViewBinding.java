/*
 * Data binding for a layout with a title TextView and a ListView inside a root LinearLayout. The
 * public constructor maps the inflated views into an array, and the private one hands the list and
 * title views to the base class and registers this binding on the root. The layout has no bound
 * variables, so a rebind only clears the dirty flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fennetra.screenshare.R;

public class ListViewBinding extends ListDialogBaseBinding  {

    /**
     * Maps view ids to their slots in the bindings array: mapBindings puts the title at index 1
     * and the list at index 2, with the tagged root at index 0.
     */
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title, 1);
        sViewsWithIds.put(R.id.list_view, 2);
    }
    @NonNull
    public final LinearLayout mainLayout;

    /**
     * Starts with every bit set. Bit 0x1 is the only one this class sets and means a full rebind
     * is pending; zero means none.
     */
    public long mDirtyFlags = -1L;

    public ListViewBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 3 sizes the array for the root plus the two id-mapped views.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }
    private ListViewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (ListView) bindings[2], (TextView) bindings[1]
        );
        this.mainLayout = (LinearLayout) bindings[0];
        // Clears the tag mapBindings used to find the root layout.
        this.mainLayout.setTag(null);
        // Registers this binding on the root view so the library can return it for that view
        // later.
        root.setTag(R.id.dataBinding, this);
        // Marks everything dirty and schedules a rebind, so hasPendingBindings is true until
        // executeBindings runs.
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
        // This layout has no variables, and every id is reported as accepted.
        return true;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Nothing is bound, so a rebind only clears the pending flag under the same lock
            // invalidateAll uses.
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
