/*
 * Builds and posts a notification in one step. The caller must assign builder first (lateinit) and
 * set the same channel ID on it that it passes to createNotification. On API 26 and later the
 * channel is created, named after the app, before posting. The posted notification is also
 * returned.
 */
package app.util

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.fennetra.screenshare.R

/** Posts the notification its caller configured on [builder], creating its channel first (API 26+). */
class NotificationHelper(private val context: Context) {
    lateinit var builder: NotificationCompat.Builder

    fun createNotification(channelId: String, id: Int, showBadge: Boolean, lowImportance: Boolean): Notification {
        // Creating a channel that already exists does not change its importance, so lowImportance
        // only takes effect the first time a channel ID is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = if (lowImportance) NotificationManager.IMPORTANCE_LOW else NotificationManager.IMPORTANCE_DEFAULT
            val channel = NotificationChannel(channelId, context.getString(R.string.app_name), importance)
            channel.setShowBadge(showBadge)
            (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(channel)
        }
        val notification = builder.build()
        // Posting again with the same id replaces the earlier notification; cancelNotification
        // removes it by that same id.
        NotificationManagerCompat.from(context).notify(id, notification)
        return notification
    }

    fun cancelNotification(id: Int) = NotificationManagerCompat.from(context).cancel(id)
}
