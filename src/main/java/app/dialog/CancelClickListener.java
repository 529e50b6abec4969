/*
 * Negative-button listener for a MessageDialogFragment: it dismisses the fragment, then reports
 * the choice to the callback if one is still set.
 */
package app.dialog;

import android.view.View;

public final class CancelClickListener implements android.view.View.OnClickListener {
    public final MessageDialogFragment owner;

    public CancelClickListener(MessageDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        owner.dismiss();
        if (owner.callback != null) {
            owner.callback.onNegativeClick();
        }
    }
}
