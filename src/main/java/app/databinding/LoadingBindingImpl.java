/*
 * Concrete heading-row binding: mapBindings, given no id map, finds the root LinearLayout, the
 * divider and the title through the layout's binding tags and fills slots 0 to 2. setVariable with
 * id 5 stores viewModel and sets bit 0x1, and invalidateAll sets 0x2. executeBindings clears the
 * flags and, when either bit is set, writes the item name as the title text and shows or hides the
 * divider.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.adapters.TextViewBindingAdapter;

import com.fennetra.screenshare.R;

import remote.session.data.SessionUtilityItemData;

public class LoadingBindingImpl extends LoadingBinding  {

    // views
    public final LinearLayout rootLayout;
    public final View dividerView;
    public final TextView titleView;

    public LoadingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, null));
    }
    private LoadingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.dividerView = (View) bindings[1];
        this.dividerView.setTag(null);
        this.titleView = (TextView) bindings[2];
        this.titleView.setTag(null);
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x2 marks a full refresh and 0x1 a new viewModel. Either one makes executeBindings rebind, since executeBindings
            // tests the mask 0x3.
            mDirtyFlags = 0x2L;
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
        boolean variableSet = true;
        if (5 == variableId) {
            // A value of another type makes the cast throw ClassCastException. Null is allowed and
            // gives a null title and a hidden divider on the next pass.
            this.viewModel = (SessionUtilityItemData) variable;
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            notifyPropertyChanged(5);
            requestRebind();
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Take a snapshot, then clear under the lock, so a change during this pass triggers
            // another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String viewModelItemName = null;
        boolean viewModelShowDivider = false;
        int dividerViewVisibility = 0;

        if ((dirtyFlags & 0x3L) != 0) {



                // Example: itemName Tools with showDivider true gives the title text Tools and a
                // VISIBLE divider. A null viewModel gives null text and a GONE divider.
                if (viewModel != null) {
                    // read viewModel.itemName
                    viewModelItemName = viewModel.getItemName();
                    // read viewModel.showDivider
                    viewModelShowDivider = viewModel.getShowDivider();
                }
            // 0x8 records a shown divider and 0x4 a hidden one, set only on the local copy.
            if((dirtyFlags & 0x3L) != 0) {
                if(viewModelShowDivider) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }


                // read viewModel.showDivider ? View.VISIBLE : View.GONE
                dividerViewVisibility = viewModelShowDivider ? View.VISIBLE : View.GONE;
        }
        if ((dirtyFlags & 0x3L) != 0) {

            this.dividerView.setVisibility(dividerViewVisibility);
            TextViewBindingAdapter.setText(this.titleView, viewModelItemName);
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
