package app.host.observer

import android.view.View
import app.common.input.keys.ClientUtils
import app.util.AppPrefs
import com.fennetra.screenshare.R
import com.fennetra.screenshare.host.view.HostActivity

class ConnectionIdUpdater(val activity: HostActivity, val connectionId: String) : Runnable {

    @Override
    override fun run() {
        // Set first because every line below reads the key back with a non-null assertion.
        activity.generatedKey = connectionId
        activity.binding.root.progressBar.visibility = View.GONE
        activity.binding.root.share.visibility = View.VISIBLE
        activity.binding.root.tvShareLabel.setText(R.string.label_share_the_session_id)
        activity.binding.root.tvConnectionId.text = ClientUtils.formatId(activity.generatedKey!!)
        activity.binding.root.tvSecondaryId.text = ClientUtils.formatId(activity.generatedKey!!)
        // Groups of three characters are separated by a space, as the viewer's field shows them:
        // "123456789" is stored as "123 456 789"; an empty key stores "".
        val sb = StringBuilder()
        val key = activity.generatedKey!!
        for (i in 0 until key.length) {
            if (i > 0 && i % 3 == 0) {
                sb.append(" ").append(key[i])
            } else {
                sb.append(key[i])
            }
        }
        AppPrefs.sharedPreferences.edit().putString("hostConnectionID", sb.toString()).apply()
    }
}
