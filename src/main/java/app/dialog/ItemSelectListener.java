/*
 * List click listener for an ItemListDialog: the clicked position picks the entry whose text goes
 * to the callback, then the dialog closes. The callback and dialog must be set first.
 */
package app.dialog;

public final class ItemSelectListener implements android.widget.AdapterView.OnItemClickListener {
    public final ItemListDialog owner;

    public ItemSelectListener(ItemListDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemClick(android.widget.AdapterView parent, android.view.View view, int position, long id) {
        owner.callback.onItemSelected(owner.items.get(position).text);
        owner.dialog.dismiss();
    }
}
