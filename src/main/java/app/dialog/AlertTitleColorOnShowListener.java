package app.dialog;

import android.widget.TextView;

import com.fennetra.screenshare.R;

/**
 * Runs at show time, when the alert layout exists. It makes the dialog cancelable and recolours
 * its title.
 */
public final class AlertTitleColorOnShowListener implements android.content.DialogInterface.OnShowListener {
    public final ArrayChoiceDialog owner;

    public AlertTitleColorOnShowListener(ArrayChoiceDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onShow(android.content.DialogInterface anInterface) {
        ArrayChoiceDialog dialogFrag = this.owner;
        dialogFrag.dialog.setCancelable(true);
        dialogFrag.dialog.setCanceledOnTouchOutside(true);
        // Looks up the framework's alert title view by name. If it is not found, the colour is
        // left unchanged.
        int id = dialogFrag.dialog.getContext().getResources().getIdentifier("android:id/alertTitle", null, null);
        TextView alertTitle = (TextView) dialogFrag.dialog.findViewById(id);
        if (alertTitle != null) {
            alertTitle.setTextColor(dialogFrag.getResources().getColor(R.color.primaryBtn));
        }
    }
}
