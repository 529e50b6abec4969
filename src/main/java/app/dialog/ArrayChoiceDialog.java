/*
 * DialogFragment showing a titled list of strings taken from its arguments. onCreate copies the
 * "title" and "arrayData" arguments into fields. onCreateDialog then turns them into an
 * AlertDialog with an item listener and a show listener, both holding this fragment.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

public class ArrayChoiceDialog extends DialogFragment {
    public String title;
    public AlertDialog dialog;
    public String[] items = {};

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (getActivity() != null) {
            AlertDialog.Builder mDialogBuilder = new AlertDialog.Builder(getActivity());

            mDialogBuilder.setTitle(title);

            // getStringArray gives null for a missing key, so items may be null. In that case no
            // dialog is built and the field's current value is returned, as it is when there is no
            // activity.
            if (items != null) {
                mDialogBuilder.setItems(items, new ItemClickListener(ArrayChoiceDialog.this));
                dialog = mDialogBuilder.create();
                dialog.setOnShowListener(new AlertTitleColorOnShowListener(ArrayChoiceDialog.this));
            }
        }
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            title = getArguments().getString("title");
            items = getArguments().getStringArray("arrayData");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
