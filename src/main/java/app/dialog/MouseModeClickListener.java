/*
 * Mouse-row click handler for InteractionsDialog: it stores the mouse label as the chosen mode,
 * moves the radio selection and reveals the mouse-buttons checkbox without changing its checked
 * state.
 */
package app.dialog;

import android.view.View;

import com.fennetra.screenshare.R;

public final class MouseModeClickListener implements android.view.View.OnClickListener {
    public final InteractionsDialog owner;

    public MouseModeClickListener(InteractionsDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        String mode = owner.getString(R.string.label_mouse);
        owner.touchModeText = mode;
        owner.updateTouchMode(mode);
        owner.binding.dialogCheckBox.setVisibility(android.view.View.VISIBLE);
    }
}
