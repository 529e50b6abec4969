/*
 * Keeps the host's capture running as a foreground service and forwards each encoded frame to the
 * viewer. onStartCommand only posts the notification and enters the foreground. The recorder
 * starts later, on the main thread, once HostActivity holds a projection. From then on EventBus
 * links the parts: host messages restart or refresh capture, and ByteData frames from the recorder
 * go out through ProxySocketListener. onDestroy undoes this in order: events, receiver, recorder,
 * then foreground state and notification.
 */
package com.fennetra.screenshare.host.service

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ServiceInfo
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.view.MotionEvent
import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat
import app.broker.ProxySocketListener
import app.capture.ScreenRecorder
import app.event.ByteData
import app.event.HostMessage
import app.util.Logger
import app.util.NotificationHelper
import com.fennetra.screenshare.R
import com.fennetra.screenshare.host.view.HostActivity
import com.fennetra.screenshare.util.ConnectionConstants
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Foreground service of the host's capture: holds the consent HostActivity got, runs the
 * [ScreenRecorder] once the projection is ready (event 207, or [startRecorder] below Android 10)
 * and sends its frames to the viewer through the host connection.
 */
class CaptureService : Service() {
    val TAG: String = CaptureService::class.java.simpleName
    /**
     * Replaced on every startRecorder after the old one is cleaned up, so at most one recorder
     * holds the projection. It is null before the first start and after onDestroy, and then every
     * captureFrame call through ?. does nothing.
     */
    var screenRecorder: ScreenRecorder? = null
    private var notificationHelper: NotificationHelper? = null

    /**
     * Gives bound clients this very instance, so they call its methods directly rather than
     * through intents.
     */
    inner class ServiceBinder : Binder() {
        val service: CaptureService get() = this@CaptureService
    }

    /** HostActivity's "close" broadcast stops capture and this service. */
    private val closeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.getStringExtra("intentData") == "close") stopSelf()
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Registered in onCreate, which runs once per instance, rather than in onStartCommand,
        // which may run again. This pairs with the single unregister in onDestroy.
        EventBus.getDefault().register(this)
        val filter = IntentFilter(ACTION_REMOTE_SCREEN_CAPTURE)
        // API 33 added the export flag for runtime receivers. NOT_EXPORTED limits the close
        // broadcast to senders inside this app, and older versions take no flag.
        if (Build.VERSION.SDK_INT >= 33) registerReceiver(closeReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        else registerReceiver(closeReceiver, filter)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The extra is read as a serializable array. A missing extra or one of another type gives
        // null, and only its first element is logged.
        val params = intent?.getSerializableExtra(ConnectionConstants.REMOTE_APP_SCREEN_ROTATION) as? Array<*>
        Logger.log("$TAG start, consent result ${params?.getOrNull(0)}")
        val helper = NotificationHelper(this)
        notificationHelper = helper
        helper.builder = NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle(getString(R.string.app_name))
            .setContentText(getString(R.string.label_screen_shared))
            .setOngoing(true)
            .setSmallIcon(R.drawable.ic_notification_icon_transparent)
        // startForeground needs a notification, so it is built and shown first.
        val notification = helper.createNotification(CHANNEL_ID, NOTIFICATION_ID, false, true)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            // From Android 10 a media projection runs only in a foreground service started with
            // the mediaProjection type. Older versions take no type.
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION)
        else startForeground(NOTIFICATION_ID, notification)
        // If the system kills the service, it is not restarted without a new start intent.
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder = ServiceBinder()

    /** Starts the recorder on HostActivity's projection, at the size sent to the viewer, and encodes the first frame. */
    fun startRecorder() {
        // Nothing to record until HostActivity holds a projection. The method just returns, and a
        // later 207 event can try again.
        val projection = HostActivity.mediaProjection ?: return
        // Releases the previous recorder before a new one takes the projection, so repeated 207
        // events never leave two recorders running.
        screenRecorder?.cleanup()
        val recorder = ScreenRecorder(projection, this)
        screenRecorder = recorder
        // Width and height are those ProxySocketListener holds for the viewer, so frames come at
        // the size sent to it. The density is this device's own.
        recorder.init(ProxySocketListener.width, ProxySocketListener.height, resources.displayMetrics.densityDpi)
        // Encodes one frame at once, so the viewer gets an image without waiting for the screen to
        // change.
        recorder.captureFrame()
    }

    @Subscribe
    fun onHostMessage(message: HostMessage) {
        when (message.code) {
            // the recorder needs a looper: the LAN server posts this from its own thread
            207 -> Handler(Looper.getMainLooper()).post { startRecorder() }
            // No new image for 8 s: the host is alive, and the next image answers the pending request.
            204 -> {
                ProxySocketListener.sendAlive()
                screenRecorder?.captureFrame()
            }
        }
    }

    /**
     * BACKGROUND delivers on a background thread, or on the posting thread when that is not the
     * main one. Frame writes to the socket therefore never run on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onFrame(frame: ByteData) = ProxySocketListener.sendFrame(frame.data)

    /** The host user's own touch changes the screen: a fresh frame follows. Not consumed. */
    fun touchHandler(ev: MotionEvent?): Boolean {
        // Only the finger's lift triggers a frame, so there is one capture per gesture rather than
        // one per move.
        if (ev?.action == MotionEvent.ACTION_UP) screenRecorder?.captureFrame()
        return false
    }

    fun actionEvent(ev: MotionEvent?): Boolean = touchHandler(ev)

    override fun onDestroy() {
        // Unregistering first stops 207/204 events and frames from reaching a recorder that is
        // being torn down.
        EventBus.getDefault().unregister(this)
        unregisterReceiver(closeReceiver)
        screenRecorder?.cleanup()
        screenRecorder = null
        // STOP_FOREGROUND_REMOVE takes the notification down along with the foreground state. The
        // helper then cancels the same id as well.
        ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE)
        notificationHelper?.cancelNotification(NOTIFICATION_ID)
        super.onDestroy()
    }

    companion object {
        const val ACTION_REMOTE_SCREEN_CAPTURE = "com.fennetra.screenshare.REMOTE_SCREEN_CAPTURE"
        private const val CHANNEL_ID = "ScreenShareHost"
        private const val NOTIFICATION_ID = 114
    }
}
