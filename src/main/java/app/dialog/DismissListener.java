/*
 * Click listener that dismisses the owning InstructionsDialog and has no other effect.
 */
package app.dialog;

import android.view.View;

public final class DismissListener implements android.view.View.OnClickListener {
    public final InstructionsDialog owner;

    public DismissListener(InstructionsDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        this.owner.dismiss();
    }
}
