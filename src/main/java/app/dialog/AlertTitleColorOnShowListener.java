/*
 * Show listener for an ArrayChoiceDialog's AlertDialog: it lets the dialog close on back or an
 * outside tap and recolors the platform title view with the app's button color.
 */
package app.dialog;

import android.widget.TextView;

import com.fennetra.screenshare.R;

public final class AlertTitleColorOnShowListener implements android.content.DialogInterface.OnShowListener {
    public final ArrayChoiceDialog owner;

    public AlertTitleColorOnShowListener(ArrayChoiceDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onShow(android.content.DialogInterface anInterface) {
        owner.dialog.setCancelable(true);
        owner.dialog.setCanceledOnTouchOutside(true);
        // The platform title id is resolved by name; if no view matches, the color step is
        // skipped.
        int id = owner.dialog.getContext().getResources().getIdentifier("android:id/alertTitle", null, null);
        TextView alertTitle = owner.dialog.findViewById(id);
        if (alertTitle != null) {
            alertTitle.setTextColor(owner.getResources().getColor(R.color.primaryBtn));
        }
    }
}
