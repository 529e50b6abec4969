/*
 * Button handler for SingleButtonDialog: it runs the optional callback first and dismisses
 * afterwards, the reverse of the message dialog's button order.
 */
package app.dialog;

import android.view.View;

public final class SingleButtonClickListener implements android.view.View.OnClickListener {
    public final SingleButtonDialog owner;

    public SingleButtonClickListener(SingleButtonDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        if (owner.callback != null) {
            owner.callback.onOkClicked();
        }
        owner.dismiss();
    }
}
