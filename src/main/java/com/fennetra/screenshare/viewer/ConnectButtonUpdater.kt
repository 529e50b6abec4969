/*
 * Runnable that swaps the connect button between its loader and its label, locks the access-ID
 * field and clear button while the loader shows, and stores that state in the activity's
 * isLoading. showError runs it with false.
 */
package com.fennetra.screenshare.viewer

import android.view.View

class ConnectButtonUpdater internal constructor(
    private val activity: ViewShareActivity,
    private val showLoader: Boolean
) :
    Runnable {

    override fun run() {
        activity.binding.btnConnect.btnText.setVisibility(if (showLoader) View.GONE else View.VISIBLE)
        activity.binding.btnConnect.btnLoader.setVisibility(if (showLoader) View.VISIBLE else View.GONE)

        activity.binding.btnConnect
            .layoutLoadingBtn.setClickable(!showLoader)
        activity.binding.edtAccessId.setEnabled(!showLoader)
        activity.binding.ibClear.setClickable(!showLoader)

        activity.isLoading = (showLoader)
    }


}
