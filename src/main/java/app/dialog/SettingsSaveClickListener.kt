/*
 * Stores the dialog's touch mode text and mouse-buttons checkbox, then notifies the callback and
 * refreshes the views; apply updates the in-memory preferences immediately, so the callback
 * already reads the new values.
 */
package app.dialog

import android.view.View
import app.util.AppPrefs

class SettingsSaveClickListener(val dialog: InteractionsDialog) : View.OnClickListener {
    override fun onClick(view: View?) {
        AppPrefs.mSharedPreferences.edit().putString(
            "settingsInteraction",
            dialog.touchModeText
        ).apply()

        val isChecked = dialog.binding.mouseButtonsCheckBox.isChecked
        AppPrefs.mSharedPreferences.edit().putBoolean(
            "showMouseButtons",
            isChecked
        ).apply()

        dialog.callback.onTouchModeChanged(dialog.touchModeText)
        dialog.refreshViews(false, false)
    }
}
