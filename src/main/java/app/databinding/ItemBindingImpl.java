/*
 * Concrete row binding: mapBindings fills 9 slots, slots 0 to 6 from the layout's binding tags and
 * slots 7 and 8 from sViewsWithIds. The constructor hands them to ItemBinding. setVariable stores
 * itemModel, itemPosition or itemState and sets dirty bit 0x1, 0x2 or 0x4, and invalidateAll sets
 * 0x8. executeBindings takes and clears the flags. When 0x1 or 0x8 is set, it copies itemModel's
 * fields into the views' text, checked state and visibility, and only when 0x8 is set does it
 * attach mCallback1 to the row root. All flag reads and writes hold the object's lock.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.help.model.ChatViewModel;
import app.ui.click.ClickListener;
import app.util.ChatSession;

import com.fennetra.screenshare.R;

public class ItemBindingImpl extends ItemBinding implements ClickListener.ClickHandler {

    /**
     * Only the two views without binding expressions need an id here. Slots 0 to 6 come from the
     * layout's binding tags, which the setTag(null) calls below clear.
     */
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.layout_side_views, 7);
        sViewsWithIds.put(R.id.overlay, 8);
    }
    // views
    public final RelativeLayout rootLayout;
    // click listener of the root layout
    public final View.OnClickListener mCallback1;

    public ItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 9 slots: the root, six bound views, the side views and the overlay.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, null, sViewsWithIds));
    }
    private ItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots go in ItemBinding's parameter order: 5 icon, 7 side views, 6 divider, 8 overlay, 3
        // switch, 4 title, 1 subtitle, 2 value.
        super(bindingComponent, root, 0
            , (ImageView) bindings[5]
            , (LinearLayout) bindings[7]
            , (View) bindings[6]
            , (View) bindings[8]
            , (SwitchCompat) bindings[3]
            , (TextView) bindings[4]
            , (TextView) bindings[1]
            , (TextView) bindings[2]
            );
        this.iconView.setTag(null);
        this.dividerView.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.switchView.setTag(null);
        this.titleView.setTag(null);
        this.subtitleView.setTag(null);
        this.valueView.setTag(null);
        root.setTag(R.id.dataBinding, this);
        // Created once with id 1. executeBindings attaches it to the root only on a full refresh (flag 0x8).
        mCallback1 = new ClickListener(this, 1);
        invalidateAll();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x8 is the full-refresh bit. Together with 0x1 (itemModel) it forms the 0x9 mask
            // that executeBindings uses for content.
            mDirtyFlags = 0x8L;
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
        // Each known id stores the value, sets its own dirty bit under the lock, notifies
        // observers of this binding and schedules a rebind. Any other id returns false and changes
        // nothing.
        boolean variableSet = true;
        if (5 == variableId) {
            // A value of another type makes the cast throw ClassCastException. Null is accepted
            // and empties the row on the next pass.
            this.itemModel = (ChatViewModel) variable;
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            notifyPropertyChanged(5);
            requestRebind();
        }
        else if (8 == variableId) {
            this.itemPosition = (Integer) variable;
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            notifyPropertyChanged(8);
            requestRebind();
        }
        else if (6 == variableId) {
            this.itemState = (ChatSession) variable;
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            notifyPropertyChanged(6);
            requestRebind();
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void executeBindings() {
        // Take a snapshot, then clear under the lock, so a setVariable that arrives during this
        // pass sets bits for the next pass instead of being wiped.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String itemModelTitle = null;
        boolean itemModelIsChecked = false;
        int switchViewVisibility = 0;
        int dividerViewVisibility = 0;

        int titleViewVisibility = 0;
        int valueViewVisibility = 0;
        boolean itemModelIsShowIcon = false;
        int iconViewVisibility = 0;
        boolean itemModelIsShowDivider = false;
        String itemModelSubTitle = null;
        boolean itemModelIsShowSwitch = false;
        String itemModelValue = null;

        if ((dirtyFlags & 0x9L) != 0) {



                // A null itemModel keeps the defaults above: the booleans stay false and title and
                // value stay null, so every bound visibility below becomes GONE.
                if (itemModel != null) {
                    // read itemModel.title
                    itemModelTitle = itemModel.title;
                    // read itemModel.showSwitch
                    itemModelIsShowSwitch = itemModel.showSwitch;
                    // read itemModel.subTitle
                    itemModelSubTitle = itemModel.subTitle;
                    // read itemModel.value
                    itemModelValue = itemModel.value;
                    // read itemModel.showIcon
                    itemModelIsShowIcon = itemModel.showIcon;
                    // read itemModel.showDivider
                    itemModelIsShowDivider = itemModel.showDivider;
                    // read itemModel.isChecked
                    itemModelIsChecked = itemModel.isChecked;
                }
            // These bits go only into the local copy and record which branch each choice took:
            // showSwitch 0x80 or 0x40, showIcon 0x800 or 0x400, showDivider 0x20 or 0x10, title
            // non-null 0x200 or null 0x100, value null 0x2000 or non-null 0x1000.
            if((dirtyFlags & 0x9L) != 0) {
                if(itemModelIsShowSwitch) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
            if((dirtyFlags & 0x9L) != 0) {
                if(itemModelIsShowIcon) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }
            if((dirtyFlags & 0x9L) != 0) {
                if(itemModelIsShowDivider) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
            if((dirtyFlags & 0x9L) != 0) {
                if(itemModelTitle != null) {
                        // read (itemModel.title) != null ? View.VISIBLE : View.GONE
                        dirtyFlags |= 0x200L;
                }
                else {
                        // read (itemModel.title) != null ? View.VISIBLE : View.GONE
                        dirtyFlags |= 0x100L;
                }
            }
            if((dirtyFlags & 0x9L) != 0) {
                if(itemModelValue == null) {
                        // read (itemModel.value) != null ? View.VISIBLE : View.GONE
                        dirtyFlags |= 0x2000L;
                }
                else {
                        // read (itemModel.value) != null ? View.VISIBLE : View.GONE
                        dirtyFlags |= 0x1000L;
                }
            }


                // read itemModel.showSwitch ? View.VISIBLE : View.GONE
                switchViewVisibility = itemModelIsShowSwitch ? View.VISIBLE : View.GONE;
                // read (itemModel.title) != null ? View.VISIBLE : View.GONE
                titleViewVisibility = itemModelTitle != null ? View.VISIBLE : View.GONE;
                // read (itemModel.value) != null ? View.VISIBLE : View.GONE
                valueViewVisibility = itemModelValue != null ? View.VISIBLE : View.GONE;
                // read itemModel.showIcon ? View.VISIBLE : View.GONE
                iconViewVisibility = itemModelIsShowIcon ? View.VISIBLE : View.GONE;
                // read itemModel.showDivider ? View.VISIBLE : View.GONE
                dividerViewVisibility = itemModelIsShowDivider ? View.VISIBLE : View.GONE;
        }
        // Example: title Sound, value null, showSwitch and isChecked true, showIcon and
        // showDivider false. This gives a visible checked switch and a visible title, while value,
        // icon and divider are GONE. The subtitle's text is set, but its visibility is never
        // changed here.
        if ((dirtyFlags & 0x9L) != 0) {

            this.iconView.setVisibility(iconViewVisibility);
            this.dividerView.setVisibility(dividerViewVisibility);
            // The adapter calls setChecked only when the state differs, so an unchanged value does
            // not fire the switch's change listener.
            CompoundButtonBindingAdapter.setChecked(this.switchView, itemModelIsChecked);
            this.switchView.setVisibility(switchViewVisibility);
            TextViewBindingAdapter.setText(this.titleView, itemModelTitle);
            this.titleView.setVisibility(titleViewVisibility);
            TextViewBindingAdapter.setText(this.subtitleView, itemModelSubTitle);
            TextViewBindingAdapter.setText(this.valueView, itemModelValue);
            this.valueView.setVisibility(valueViewVisibility);
        }
        // The click listener depends on no variable, so it is set only on a full refresh, such as
        // the constructor's invalidateAll.
        if ((dirtyFlags & 0x8L) != 0) {

            this.rootLayout.setOnClickListener(mCallback1);
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
