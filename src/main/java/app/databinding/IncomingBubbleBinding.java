/*
 * Binds an incoming chat bubble. mapBindings fills four slots: the root RelativeLayout and two
 * tagged TextViews in slots 0 to 2, and the bubble FrameLayout in slot 3 through sViewIds.
 * setVariable stores the message data and marks it dirty. The next binding pass copies its text
 * and time into tvMessage and tvTime. Flags are read and cleared under the lock before any view is
 * touched, so a setVariable that arrives during a pass leaves its bit for the following pass.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.fennetra.screenshare.R;

import remote.session.data.ChatMessageData;

/**
 * Incoming chat bubble with one variable, bubbleData (field id 9). Bit 0x1 marks new data and bit
 * 0x2 marks a full refresh from invalidateAll().
 */
public class IncomingBubbleBinding extends AbstractBubbleBinding {

    /**
     * Root view from slot 0, stored here because the base class keeps no root field.
     */
    public final RelativeLayout rootLayout;


    public long mDirtyFlags;


    /**
     * Maps ids to slots for views without a binding tag. Here that is only the bubble FrameLayout.
     */
    public static final SparseIntArray sViewIds;


    public IncomingBubbleBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The array is built before the superclass constructor by chaining into the private
        // constructor.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, sViewIds));
    }


    // bindings holds the layout's views, by index
    private IncomingBubbleBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 3 is the FrameLayout found by id. Slots 1 and 2 are the message and time views
        // found by tag.
        super(bindingComponent, root, 0, (FrameLayout) bindings[3], (TextView) bindings[1], (TextView) bindings[2]);
        // All bits are set only until invalidateAll() below sets them to 0x2.
        mDirtyFlags = -1;
        this.rootLayout = (RelativeLayout) bindings[0];


        // These three views were located by their binding tags, so each tag is cleared after
        // mapping.
        this.rootLayout.setTag(null);
        this.tvMessage.setTag(null);
        this.tvTime.setTag(null);

        // Registers this binding so that DataBindingUtil.getBinding(root) returns it.
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
            // Read once into a local, so both texts come from the same object even if the field is
            // reassigned during the pass.
            ChatMessageData bubbleData = this.bubbleData;
            String bubbleDataMessageTime = null;
            String bubbleDataMessageText = null;
            // Mask 0x3 covers the new-data bit and the refresh bit. With flags 0, nothing is
            // written.
            if ((dirtyFlags & 0x3L) != 0) {
                // When bubbleData is null, both strings stay null and null is passed to each
                // TextView.
                if (bubbleData != null) {
                    bubbleDataMessageTime = bubbleData.getMessageTime();
                    bubbleDataMessageText = bubbleData.getMessageText();
                }


                // TextViewBindingAdapter.setText leaves a view alone when its text already
                // matches.
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvMessage, bubbleDataMessageText);
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTime, bubbleDataMessageTime);
            }
    }
    /**
     * True from a setVariable or invalidateAll until the next pass clears the flags.
     */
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
            // Assigns 0x2 instead of OR-ing. A pending 0x1 is dropped, but the mask in
            // executeBindings treats both bits alike.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }


    @Override
    public boolean setVariable(int localFieldId, Object variable ) {
        boolean variableSet = true;
        // 9 is the id for bubbleData. Any other id leaves the state unchanged and returns false.
        if (9 == localFieldId) {
            bubbleData = (ChatMessageData)variable;
            synchronized (this) {
                // OR keeps a pending refresh bit. Example: after invalidateAll the flags are 0x2,
                // and this makes them 0x3.
                mDirtyFlags |= 0x1L;
            }
            // Tells observers of this binding, which is a BaseObservable, that property 9 changed.
            notifyPropertyChanged(9);
            // Schedules the pass that runs executeBindings.
            requestRebind();
        } else {
            variableSet = false;
        }
        return variableSet;
    }




    static {
        sViewIds = new SparseIntArray();
        // Only the bubble FrameLayout is found by id. The other slots come from binding tags.
        sViewIds.put(R.id.incoming_layout_bubble, 3);
    }

    /**
     * No observable fields are registered, so every change is ignored.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
