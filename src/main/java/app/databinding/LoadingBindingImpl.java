package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import b.h.b.e_2;

import com.fennetra.screenshare.R;

import remote.session.data.SessionUtilityItemData;

public class LoadingBindingImpl extends LoadingBinding  {

    // views
    public final LinearLayout rootLayout;
    public final View dividerView;
    public final TextView titleView;

    public LoadingBindingImpl(b.k.c_2 bindingComponent, View root) {
        // Three slots with no id map: root, divider and title.
        this(bindingComponent, root, k(bindingComponent, root, 3, null, null));
    }
    private LoadingBindingImpl(b.k.c_2 bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.dividerView = (View) bindings[1];
        this.dividerView.setTag(null);
        this.titleView = (TextView) bindings[2];
        this.titleView.setTag(null);
        root.setTag(R.id.dataBinding, this);
        h();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void h() {
        synchronized(this) {
            // 0x2 marks a full refresh and 0x1 a new viewModel. Either one makes c rebind, since c
            // tests the mask 0x3.
            mDirtyFlags = 0x2L;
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
        // Only variable id 5 (viewModel) is accepted. Any other id returns false.
        if (5 == variableId) {
            this.viewModel = (SessionUtilityItemData) variable;
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            a(5);
            m();
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void c() {
        long dirtyFlags = 0;
        // Flags are copied and cleared under the lock, so a change made during binding sets fresh
        // flags for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String viewModelItemName = null;
        boolean viewModelShowDivider = false;
        int dividerViewVisibility = 0;

        if ((dirtyFlags & 0x3L) != 0) {



                // A null viewModel gives a null title and a GONE divider.
                if (viewModel != null) {
                    // read viewModel.itemName
                    viewModelItemName = viewModel.itemName;
                    // read viewModel.showDivider
                    viewModelShowDivider = viewModel.showDivider;
                }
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
            e_2.S(this.titleView, viewModelItemName);
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
}
