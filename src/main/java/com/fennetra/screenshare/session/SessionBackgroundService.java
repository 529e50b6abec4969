/*
 * Keeps a session running as a foreground service. onCreate builds an ongoing, low-priority
 * notification on the ScreenShareViewer channel whose tap opens NotificationActivity, then
 * promotes the service with id 113. onDestroy cancels that same id through the helper kept in
 * notificationHelper. Binding hands back an empty LocalBinder, and onStartCommand keeps the
 * default behaviour.
 */
package com.fennetra.screenshare.session;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import app.util.NotificationHelper;

import com.fennetra.screenshare.R;
import com.fennetra.screenshare.session.view.NotificationActivity;

public class SessionBackgroundService extends Service {

    public static final String TAG = SessionBackgroundService.class.getSimpleName();
    public NotificationHelper notificationHelper;

    public SessionBackgroundService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e(TAG, "onCreate: ");
        NotificationHelper helper = new NotificationHelper(this);
        // Kept in a field so onDestroy can cancel the notification later.
        notificationHelper = helper;
        String message = getString(R.string.label_notification_session_in_progress);
        // The builder is assigned on the helper, and the calls below configure that same instance
        // before createNotification runs with the same channel id.
        helper.builder = new NotificationCompat.Builder(this, "ScreenShareViewer");
        // Recent Android versions require a mutability flag on a PendingIntent; FLAG_IMMUTABLE
        // stops receivers from altering the intent.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, NotificationActivity.class), PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = helper.builder;
        builder.setContentTitle(getString(R.string.app_name));
        builder.setContentText(message);
        builder.setOngoing(true);
        builder.setPriority(NotificationCompat.PRIORITY_LOW);
        builder.setSmallIcon(R.drawable.ic_notification_icon_transparent);
        builder.setColor(ContextCompat.getColor(this, R.color.appTheme));
        builder.setContentIntent(contentIntent);
        builder.setAutoCancel(true);
        Notification notification = helper.createNotification("ScreenShareViewer", 113, false, true);
        // The id given here must match the one onDestroy cancels, 113 in both places.
        startForeground(113, notification);
    }

    @Override
    public void onDestroy() {
        Log.e(TAG, "onDestroy: ");
        NotificationHelper helper = notificationHelper;
        // The field stays null if onCreate never completed, so the cancel is skipped then.
        if (helper != null) {
            helper.cancelNotification(113);
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * It has no members, so a bound client gets no reference to the service through it.
     */
    public class LocalBinder extends Binder {

    }
}
