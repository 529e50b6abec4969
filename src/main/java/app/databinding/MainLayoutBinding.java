package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.fennetra.screenshare.R;

import app.model.StepInfo;

/**
 * Binding with one variable, viewModel (field id 5). Bit 0x1 marks a new view model and bit 0x2
 * marks a full refresh from invalidateAll().
 */
public class MainLayoutBinding extends AbstractTwoTextBinding {

    public final RelativeLayout rootLayout;


    public long mDirtyFlags;


    public static final SparseIntArray sViewIds;


    public MainLayoutBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Slots 1 and 2, the two texts, have no id entry. mapBindings fills them from the layout's
        // binding tags, which is why their tags are cleared below.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, sViewIds));
    }


    // bindings holds the layout's views, by index
    private MainLayoutBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (LinearLayout) bindings[3], (TextView) bindings[1], (TextView) bindings[2]);
        // All bits are set only until invalidateAll() below sets them to 0x2.
        mDirtyFlags = -1;
        this.rootLayout = (RelativeLayout) bindings[0];


        this.rootLayout.setTag(null);
        this.tvFirst.setTag(null);
        this.tvSecond.setTag(null);

        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are copied and cleared together under the lock. A change made after the copy
            // stays set for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
            // both texts are cleared whenever the view model or the whole binding changes
            if ((dirtyFlags & 0x3L) != 0) {
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvFirst, null);
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvSecond, null);
            }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Only the refresh bit is set, so a pending view-model bit is dropped. That is
            // harmless, since mask 0x3 in executeBindings() covers both bits.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }


    @Override
    public boolean setVariable(int localFieldId, Object variable ) {
        boolean variableSet = true;
        // Only id 5 is accepted. Any other id leaves the binding unchanged and returns false.
        if (5 == localFieldId) {
            viewModel = (StepInfo)variable;
            synchronized (this) {
                // The bit is OR-ed in, so an earlier pending refresh is kept. For example, 0x2
                // becomes 0x3.
                mDirtyFlags |= 0x1L;
            }
            notifyPropertyChanged(5);
            requestRebind();
        } else {
            variableSet = false;
        }
        return variableSet;
    }




    static {
        sViewIds = new SparseIntArray();
        sViewIds.put(R.id.main_layout, 3);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
