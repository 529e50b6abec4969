/*
 * Show listener that makes the ItemListDialog's AlertDialog closable by back or an outside tap.
 */
package app.dialog;

public final class ItemPickerOnShowListener implements android.content.DialogInterface.OnShowListener {
    public final ItemListDialog owner;

    public ItemPickerOnShowListener(ItemListDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onShow(android.content.DialogInterface anInterface) {
        owner.dialog.setCancelable(true);
        owner.dialog.setCanceledOnTouchOutside(true);
    }
}
