/*
 * Binds the session screen: it maps 21 slots, hands them to the base and links the four included
 * layouts as children. Two variables, keyboardEnabled (id 4) and toolbarVisible (id 3), each set
 * their own dirty bit. executeBindings() pushes whichever is pending into the bottom toolbar
 * before running each child's pass. invalidateAll() and hasPendingBindings() treat the four
 * children as part of this binding, so a reset or a pending child covers the whole tree.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public class SessionBinding extends SessionBaseBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(21);
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The arrow-key layout is included directly under slot 0, the root, and its binding fills
        // slot 5.
        sIncludes.setIncludes(0, new String[] {"layout_session_bottom_arrow_keys"}, new int[] {5}, new int[] {com.fennetra.screenshare.R.layout.layout_session_bottom_arrow_keys});
        // Three layouts are included under slot 1, the content layout, filling slots 2, 3 and 4 in
        // the order listed.
        sIncludes.setIncludes(1, new String[] {"layout_session_top_control_bar", "layout_session_bottom_toolbar", "layout_function_keyboard_hint"}, new int[] {2, 3, 4}, new int[] {com.fennetra.screenshare.R.layout.layout_session_top_control_bar, com.fennetra.screenshare.R.layout.layout_session_bottom_toolbar, com.fennetra.screenshare.R.layout.layout_function_keyboard_hint});
        sViewsWithIds = new android.util.SparseIntArray();
        // Plain views with ids take slots 6 to 20.
        sViewsWithIds.put(com.fennetra.screenshare.R.id.iv_canvas_view, 6);
        sViewsWithIds.put(com.fennetra.screenshare.R.id.iv_cursor_image, 7);
        sViewsWithIds.put(com.fennetra.screenshare.R.id.white_board_container, 8);
        sViewsWithIds.put(com.fennetra.screenshare.R.id.iv_show_toolbar, 9);
        sViewsWithIds.put(com.fennetra.screenshare.R.id.scrollView_fnKeyboard, 10);
        sViewsWithIds.put(com.fennetra.screenshare.R.id.function_keyboard, 11);
        sViewsWithIds.put(com.fennetra.screenshare.R.id.view_dummy_overlay, 12);
        sViewsWithIds.put(com.fennetra.screenshare.R.id.layout_loading, 13);
        sViewsWithIds.put(com.fennetra.screenshare.R.id.tv_ios_host_msg, 14);
        sViewsWithIds.put(com.fennetra.screenshare.R.id.llLogo, 15);
        sViewsWithIds.put(com.fennetra.screenshare.R.id.iv_logo, 16);
        sViewsWithIds.put(com.fennetra.screenshare.R.id.tv_connecting_host_name, 17);
        sViewsWithIds.put(com.fennetra.screenshare.R.id.loader, 18);
        sViewsWithIds.put(com.fennetra.screenshare.R.id.tv_connecting_text, 19);
        sViewsWithIds.put(com.fennetra.screenshare.R.id.tv_cancel, 20);
    }
    /**
     * Bits 0x1 to 0x8 are the four children, 0x10 and 0x20 the two variables, and 0x40 a full
     * reset; the initial -1 is replaced in the constructor.
     */
    public long mDirtyFlags = -1L;
    public final android.widget.RelativeLayout rootLayout;

    public SessionBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    private SessionBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Four local fields, which onFieldChange() sees as ids 0 to 3. Arguments follow the base's
        // parameter order, not slot order, so slot 5 comes first.
        super(bindingComponent, root, 4
            , (app.databinding.AbstractArrowPadBinding) bindings[5]
            , (app.databinding.HostControlsBaseBinding) bindings[3]
            , (com.fennetra.screenshare.session.custom.RPCKeypad) bindings[11]
            , (app.databinding.ArrowButtonsBaseBinding) bindings[4]
            , (com.fennetra.screenshare.session.custom.CanvasView) bindings[6]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.RelativeLayout) bindings[9]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.RelativeLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.ProgressBar) bindings[18]
            , (android.widget.HorizontalScrollView) bindings[10]
            , (app.databinding.TopControlBarBinding) bindings[2]
            , (TextView) bindings[20]
            , (TextView) bindings[17]
            , (TextView) bindings[19]
            , (TextView) bindings[14]
            , (android.view.View) bindings[12]
            , (android.widget.FrameLayout) bindings[8]
            );
        // The links are guarded, but invalidateAll() and hasPendingBindings() call all four
        // children directly, so each included layout must be present in the inflated view.
        if (this.arrowKeys != null) {
            setContainedBinding(this.arrowKeys);
        }
        if (this.bottomToolbar != null) {
            setContainedBinding(this.bottomToolbar);
        }
        if (this.arrowButtons != null) {
            setContainedBinding(this.arrowButtons);
        }
        // Clearing the tag that mapBindings() used to locate this view leaves its tag free for
        // other uses.
        this.contentLayout.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        if (this.topControlBar != null) {
            setContainedBinding(this.topControlBar);
        }
        // Lets DataBindingUtil.getBinding(root) return this binding.
        root.setTag(com.fennetra.screenshare.R.id.dataBinding, this);
        // Runs last because invalidateAll() calls into all four child bindings, which must be assigned first.
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are taken and cleared under the lock, but the fields are read afterwards. A
            // value set in between is applied now, and its bit brings one further pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean keyboardEnabled = this.keyboardEnabled;
        java.lang.Boolean toolbarVisible = this.toolbarVisible;

        // Bits are 0x10 keyboardEnabled, 0x20 toolbarVisible and 0x40 set by invalidateAll(). Mask 0x60 fires
        // on toolbarVisible or a full reset. Example: after setting only keyboardEnabled the flags
        // are 0x10, and 0x10 & 0x60 is 0, so this is skipped while the next block runs.
        if ((dirtyFlags & 0x60L) != 0) {
            this.bottomToolbar.setHostConnected(toolbarVisible);
        }
        // Mask 0x50 fires on keyboardEnabled or a full reset. Example: with only toolbarVisible
        // set the flags are 0x20, and 0x20 & 0x50 is 0, so this call is skipped.
        if ((dirtyFlags & 0x50L) != 0) {
            this.bottomToolbar.setInteractionEnabled(keyboardEnabled);
        }
        // Children run after the two setters, so bottomToolbar's own pass follows the values it
        // was just given. Child bits 0x1 to 0x8 match neither mask and lead only here.
        executeBindingsOn(topControlBar);
        executeBindingsOn(bottomToolbar);
        executeBindingsOn(arrowButtons);
        executeBindingsOn(arrowKeys);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Own flags come first, then each child in turn; the first pending one ends the search.
        if (topControlBar.hasPendingBindings()) {
            return true;
        }
        if (bottomToolbar.hasPendingBindings()) {
            return true;
        }
        if (arrowButtons.hasPendingBindings()) {
            return true;
        }
        if (arrowKeys.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Replaces the flags rather than ORing into them. 0x40 alone satisfies both masks in
            // executeBindings(), so both Booleans are pushed even while still null.
            mDirtyFlags = 0x40L;
        }
        // Every child is reset before requestRebind(), so the pass it schedules finds the whole
        // tree dirty.
        topControlBar.invalidateAll();
        bottomToolbar.invalidateAll();
        arrowButtons.invalidateAll();
        arrowKeys.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean setVariable(int localFieldId, Object variable) {
        switch (localFieldId) {
            case 4: {
                // A non-Boolean value throws ClassCastException here; null is stored as it is and
                // still marks the bit.
                this.keyboardEnabled = (Boolean) variable;
                synchronized(this) {
                    mDirtyFlags |= 0x10L;
                }
                // Notifies property listeners with the same id, then schedules a pass instead of
                // binding at once.
                notifyPropertyChanged(4);
                requestRebind();
                return true;
            }
            case 3: {
                this.toolbarVisible = (Boolean) variable;
                synchronized(this) {
                    mDirtyFlags |= 0x20L;
                }
                notifyPropertyChanged(3);
                requestRebind();
                return true;
            }
        }
        // Any other id is refused and leaves the flags alone.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local fields 0..n-1 are the included bindings; a change to one (BR._all) marks it dirty.
        if (fieldId == 0) {
            synchronized (this) {
                // Example: a change from local field 2 ORs in 1L << 2, which is 0x4, below the
                // variable bits at 0x10 and up.
                mDirtyFlags |= 1L << localFieldId;
            }
            return true;
        }
        return false;
    }
}
