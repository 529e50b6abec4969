/*
 * Touch-row click handler for InteractionsDialog: it stores the touch label as the chosen mode,
 * moves the radio selection and hides the mouse-buttons checkbox, leaving its checked state as it
 * was.
 */
package app.dialog;

import android.view.View;

import com.fennetra.screenshare.R;

public final class TouchModeClickListener implements android.view.View.OnClickListener {
    public final InteractionsDialog owner;

    public TouchModeClickListener(InteractionsDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        String mode = owner.getString(R.string.label_touch);
        owner.touchModeText = mode;
        owner.updateTouchMode(mode);
        owner.binding.dialogCheckBox.setVisibility(android.view.View.GONE);
    }
}
