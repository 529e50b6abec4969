/*
 * Data binding for a switch row: icon, title, toggle and two dividers in a RelativeLayout.
 * setVariable stores either the switch state or the item into the base fields, sets that value's
 * dirty bit and schedules a rebind. executeBindings takes and clears the bits under the lock. It
 * applies item-driven views when the item bit or the full-rebind bit is set, and the top divider
 * when the switch-state bit or the full-rebind bit is set.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fennetra.screenshare.R;

public class SwitchRowBinding extends AbstractSwitchBinding {

    @NonNull
    public final TextView title;
    @NonNull
    public final RelativeLayout container;
    @NonNull
    public final View topDivider;
    @NonNull
    public final View bottomDivider;

    /**
     * Dirty bits: 0x1 means switch state, 0x2 item, and 0x4 a full rebind. Bits 0x8 to 0x400 are
     * only set on the local copy in executeBindings to mark the branch taken.
     */
    public long mDirtyFlags = -1L;

    public SwitchRowBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Six views are found by binding tags: container 0, icon 1, title 2, toggle 3, top divider
        // 4 and bottom divider 5.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, null, null));
    }
    private SwitchRowBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (ImageView) bindings[1], (SwitchCompat) bindings[3]
        );
        // Each mapped view's tag is cleared once the view is held in a field.
        this.iconView.setTag(null);
        this.toggle.setTag(null);
        this.container = (RelativeLayout) bindings[0];
        this.container.setTag(null);
        this.title = (TextView) bindings[2];
        this.title.setTag(null);
        this.topDivider = (View) bindings[4];
        this.topDivider.setTag(null);
        this.bottomDivider = (View) bindings[5];
        this.bottomDivider.setTag(null);
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 belongs to both masks 0x5 and 0x6, so a full rebind refreshes every view.
                mDirtyFlags = 0x4L;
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
        // Id 2 carries the Boolean switch state and id 5 the SessionUtilityItemData, and each sets
        // its own bit. Any other id returns false, so the caller knows the layout lacks it.
        if (2 == variableId) {
            this.switchState = (java.lang.Boolean) variable;
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            notifyPropertyChanged(2);
            super.requestRebind();
        }
        else {
            if (5 != variableId) {
                return false;
            }
            this.item = (remote.session.data.SessionUtilityItemData) variable;
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            notifyPropertyChanged(5);
            super.requestRebind();
        }
            return true;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The pending bits are swapped out under the lock, so setter calls made during this
            // pass schedule a new one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean switchState = this.switchState;
        remote.session.data.SessionUtilityItemData item = this.item;
        boolean switchStateEqualsTrue = false;
        boolean itemShowSwitch = false;
        java.lang.String itemItemName = null;
        boolean itemIsSwitchEnabled = false;
        int topDividerVisibility = 0;
        int switchVisibility = 0;
        int bottomDividerVisibility = 0;
        boolean itemIsClickable = false;
        int iconDrawable = 0;

        // A null switch state unboxes to false through safeUnbox, which leaves the top divider
        // visible.
        if ((dirtyFlags & 0x5L) != 0) {



                // read switchState == true
                switchStateEqualsTrue = androidx.databinding.ViewDataBinding.safeUnbox(switchState);
            // Marks 0x100 for an on state and 0x80 for off; only the local copy changes.
            if((dirtyFlags & 0x5L) != 0) {
                if(switchStateEqualsTrue) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
        }
        // Item-driven values are read only for 0x2 or 0x4. With a null item every value keeps its
        // default: no name, toggle unchecked and hidden, bottom divider shown, and icon resource
        // 0.
        if ((dirtyFlags & 0x6L) != 0) {



                if (item != null) {
                    // read item.showSwitch
                    itemShowSwitch = item.getShowSwitch();
                    // read item.itemName
                    itemItemName = item.getItemName();
                    // read item.isSwitchEnabled
                    itemIsSwitchEnabled = item.isSwitchEnabled();
                    // read item.isClickable
                    itemIsClickable = item.isClickable();
                    // read item.icon
                    iconDrawable = item.getIcon();
                }
            // Branch bits: 0x10/0x8 record whether the switch is shown, 0x40/0x20 the enabled
            // state, and 0x400/0x200 clickability.
            if((dirtyFlags & 0x6L) != 0) {
                if(itemShowSwitch) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
            if((dirtyFlags & 0x6L) != 0) {
                if(itemIsSwitchEnabled) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
            if((dirtyFlags & 0x6L) != 0) {
                if(itemIsClickable) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }
                // read item.showSwitch ? View.VISIBLE : View.GONE
                switchVisibility = ((itemShowSwitch) ? (View.VISIBLE) : (View.GONE));
                // read item.isClickable ? View.GONE : View.VISIBLE
                bottomDividerVisibility = ((itemIsClickable) ? (View.GONE) : (View.VISIBLE));
        }
        // read switchState == true ? View.GONE : View.VISIBLE
        topDividerVisibility = ((switchStateEqualsTrue) ? (View.GONE) : (View.VISIBLE));
        // Example: an item with showSwitch true, isSwitchEnabled false and isClickable true gives
        // a visible but unchecked toggle, a primary-colored title and a hidden bottom divider.
        if ((dirtyFlags & 0x6L) != 0) {
            // A resource id of 0 clears the icon background.
            this.iconView.setBackgroundResource(iconDrawable);
            // The toggle's checked state comes from the item's enabled flag, not from the
            // switchState variable, which only drives the top divider.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.toggle, itemIsSwitchEnabled);
            this.toggle.setVisibility(switchVisibility);
            // Non-clickable rows get the disabled text color. getColor with a null theme resolves
            // the color against the resources alone.
            if (itemIsClickable) {
                this.title.setTextColor(ResourcesCompat.getColor(this.title.getResources(), R.color.primaryTextView, null));
            } else {
                this.title.setTextColor(ResourcesCompat.getColor(this.title.getResources(), R.color.disabledText, null));
            }
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, itemItemName);
            this.bottomDivider.setVisibility(bottomDividerVisibility);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            // The top divider is hidden when the switch state is true. topDividerVisibility is
            // computed on every pass but only applied for 0x1 or 0x4, so an item-only change
            // leaves the divider as it was.
            this.topDivider.setVisibility(topDividerVisibility);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
