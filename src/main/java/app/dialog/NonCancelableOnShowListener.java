/*
 * Show listener that blocks the back key and outside taps for the MessageDialogFragment's dialog,
 * leaving its buttons to close it.
 */
package app.dialog;

public final class NonCancelableOnShowListener implements android.content.DialogInterface.OnShowListener {
    public final MessageDialogFragment owner;

    public NonCancelableOnShowListener(MessageDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onShow(android.content.DialogInterface anInterface) {
        owner.dialog.setCancelable(false);
        owner.dialog.setCanceledOnTouchOutside(false);
    }
}
