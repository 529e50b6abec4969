/*
 * Ends the fragment's loading state when the feedback result arrives. A non-null ResponseBody
 * counts as success, so it shows a toast and goes back, while null shows an error snackbar.
 */
package app.feedback

import androidx.lifecycle.Observer
import app.util.DeviceUtils
import com.google.android.material.snackbar.Snackbar
import com.fennetra.screenshare.R
import okhttp3.ResponseBody

class FeedbackObserver<T>(private val fragment: FeedbackFragment) : Observer<T>{
    override fun onChanged(response: T) {
        // Expects T to be ResponseBody. Null passes the cast and is handled as a failed send.
        val response = response as ResponseBody?
        fragment.setLoading(false)

        if (response != null) {
            DeviceUtils.showToast(fragment.activity, fragment.getString(R.string.toast_feedback_sent))
            fragment.activity?.onBackPressed()
        }  else {
            Snackbar.make(
                fragment.binding.root,
                fragment.getString(R.string.error_unable_send_feedback),
                Snackbar.LENGTH_SHORT
            ).show()
        }
    }
}
