/*
 * Saves the instructions dialog's hint checkbox under "isShowHintChecked", then dismisses that
 * dialog.
 */
package app.dialog

import android.view.View
import app.util.AppPrefs

class HintDismissClickListener(val dialog: InstructionsDialog) : View.OnClickListener {
    override fun onClick(view: View?) {
        val isChecked = dialog.binding.hintCheckBox.isChecked

        AppPrefs.mSharedPreferences.edit().putBoolean(
            "isShowHintChecked",
            isChecked
        ).apply()
        dialog.dismiss()
    }
}
