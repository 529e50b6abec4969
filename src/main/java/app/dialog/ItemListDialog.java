/*
 * Dialog built on BaseDialog that holds a title, a list of DialogItem entries, a callback and an
 * AlertDialog. ItemSelectListener reads the list and callback and closes the dialog field.
 */
package app.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;

import app.base.BaseDialog;
import app.model.list.DialogItem;

public class ItemListDialog extends BaseDialog {

    public String title;
    public ArrayList<DialogItem> items;
    public ItemSelectedCallback callback;

    public AlertDialog dialog;

    public ItemListDialog(Context context, int theme) {
        super(context, theme);
    }

    public interface ItemSelectedCallback {
        void onItemSelected(String item);
    }
}
