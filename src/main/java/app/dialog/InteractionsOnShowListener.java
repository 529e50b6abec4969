/*
 * Show listener that makes the InteractionsDialog's AlertDialog closable by back or an outside tap
 * once it is on screen.
 */
package app.dialog;

public final class InteractionsOnShowListener implements android.content.DialogInterface.OnShowListener {
    public final InteractionsDialog owner;

    public InteractionsOnShowListener(InteractionsDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onShow(android.content.DialogInterface anInterface) {
        owner.dialog.setCancelable(true);
        owner.dialog.setCanceledOnTouchOutside(true);
    }
}
