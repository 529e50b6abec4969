/*
 * Item click listener for an ArrayChoiceDialog that looks up the tapped entry in the owner's items
 * array by its list index.
 */
package app.dialog;

public final class ItemClickListener implements android.content.DialogInterface.OnClickListener {
    public final ArrayChoiceDialog owner;

    public ItemClickListener(ArrayChoiceDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(android.content.DialogInterface dialogInterface, int index) {
        String selectedItem = owner.items[index];
    }
}
