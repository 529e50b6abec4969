package com.fennetra.screenshare.host.view

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.util.Log
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.Window
import android.widget.Toast
import androidx.annotation.RequiresApi
import com.fennetra.screenshare.R
import app.broker.BrokerSocketListener
import com.fennetra.screenshare.connection.broker.BrokerStatus
import app.broker.ProxySocketListener
import com.fennetra.screenshare.databinding.HostActivityBinding
import com.fennetra.screenshare.host.service.CaptureService
import com.fennetra.screenshare.main.view.MainActivity
import com.fennetra.screenshare.util.ConnectionConstants
import app.util.DeviceUtils
import com.fennetra.screenshare.util.PermissionCodes
import com.fennetra.screenshare.util.Permissions
import com.fennetra.screenshare.util.PropertyConfiguration
import com.fennetra.screenshare.util.SystemUtils

/**
 * Host will come here for starting capture.
 */
class HostActivity : Activity() {

    private var remoteId = 0
    private var remoteName: String? = null
    private var mProjectionManager: MediaProjectionManager? = null
    private var mediaProjection: MediaProjection? = null
    /**
     * This handler is bound to the looper of the thread that creates the activity, which is the
     * main thread. Both timeout tasks run on it.
     */
    private val mainHandler = Handler()
    private var captureService: CaptureService? = null
    private var serverConnection: CaptureServiceConnection? = null
    /**
     * This is looked up on every access rather than cached.
     */
    private val connectionListener: BrokerSocketListener
        get() = BrokerSocketListener.getInstance(this)
    private val proxySocketListener: ProxySocketListener
        get() = ProxySocketListener.getInstance()
    private var logTag: String? = null
    private lateinit var binding: HostActivityBinding

    /**
     * Requests media projection to capture the screen, or shows the dialog if it is already set
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    fun captureScreen() {
        // Below Lollipop there is no MediaProjection, so nothing is requested and no dialog is
        // shown.
        if (!DeviceUtils.isLollipop()) {
            return
        }
        if (mediaProjection == null) {
            // onActivityResult matches request code 32 to recognise the consent result. If a
            // projection is already held, the user is asked about the new connection instead.
            startActivityForResult(mProjectionManager!!.createScreenCaptureIntent(), 32)
        } else {
            showDialog()
        }
    }

    /**
     * Returns the flag whether service connection has to be re-established or not.
     */
    protected fun rebindService(): Boolean {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB
    }

    /**
     * Quit this activity and set the broker status to idle
     */
    fun finishActivity() {
        // Besides closing the screen, this resets the open count kept by MainActivity and returns
        // the broker to idle.
        finish()
        MainActivity.activityOpenCount = 0
        connectionListener.status = BrokerStatus.ACTIVE_IDLE
    }

    /**
     * Intialize variables and listener and hide screen view and call screen capturing
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        binding = HostActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        if (window != null) {
            // Shrinks the window to one pixel, so this activity stays effectively invisible behind
            // the system capture prompt.
            window.setLayout(1, 1)
        }

        SystemUtils.log("$logTag onCreate")
        // Each new instance starts without a projection, so captureScreen always asks for consent
        // first.
        mediaProjection = null
        mProjectionManager =
            getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
        // Listener states are set before the consent prompt, and onDestroy moves them back.
        proxySocketListener.status = 1
        connectionListener.status = BrokerStatus.RESPONDING_TO_CONNECT
        captureScreen()
    }


    /**
     * Passes touch events to CaptureService
     * @param ev touch event performed on view
     * @return true if the event was handled
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // While the service is bound, touch handling and its return value come from it. Otherwise
        // every event is reported as consumed.
        if (captureService != null) return captureService!!.touchHandler(ev) else if (ev!!.action == KeyEvent.ACTION_UP) dispatchGenericMotionEvent(
            ev
        )
        return true
    }

    /**
     * Passes generic motion events to CaptureService
     * @return true if the event was handled
     */
    override fun dispatchGenericMotionEvent(event: MotionEvent?): Boolean {
        if (captureService != null) return captureService!!.actionEvent(event)
        return true
    }

    /**
     * Creates the media projection if it is not set yet and starts CaptureService
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private fun startCapture() {
        if (mediaProjection == null) {
            // The projection is created once and then reused, so later calls only restart the
            // service. It is built from the data that onActivityResult saved in the companion
            // object.
            mediaProjection =
                mProjectionManager!!.getMediaProjection(Activity.RESULT_OK, data)
            // The toast appears only when the broker has a nonempty warning.
            val warningMessage = connectionListener.getWarningMessage()
            if (warningMessage.isNotEmpty()) {
                val toastLength = Toast.LENGTH_LONG
                Toast.makeText(this, warningMessage, toastLength).show()
            }
        }

        // Tell CaptureService to start screen capture with the given resultCode and data.
        val params = arrayOf<Any?>(resultCode, data)

        // Pass the capture result to the service
        val screenResChangeIntent = Intent(
            this,
            CaptureService::class.java
        ).putExtra(ConnectionConstants.REMOTE_APP_SCREEN_ROTATION, params)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            startForegroundService(screenResChangeIntent)
        } else {
            startService(screenResChangeIntent)
        }
        // The service is bound only when this check passes. Without binding, captureService stays
        // null and touch events are not forwarded.
        if (Permissions.isPermissionGranted(
                this, PermissionCodes.REQUEST_MEDIA_PROJECTION,
                Manifest.permission.BIND_ACCESSIBILITY_SERVICE
            )
        ) {
            bindService(
                Intent(this@HostActivity, CaptureService::class.java),
                serverConnection!!, Context.BIND_AUTO_CREATE
            )
        }
    }

    /**
     * Stop media projection to capture screen
     */
    private fun stopCapture() {
        Log.e(logTag, "stopCapture: ")
        // Each release is guarded and nulls its field, so a second call does not stop or unbind
        // again.
        if (mediaProjection != null) {
            mediaProjection!!.stop()
            mediaProjection = null
        }
        if (serverConnection != null) {
            unbindService(serverConnection!!)
            serverConnection = null
        }
        //Send broadcast to CaptureService to close the capture
        sendBroadcast(
            Intent(CaptureService.ACTION_REMOTE_SCREEN_CAPTURE)
                .putExtra("intentData", "close")
        )
    }


    /**
     * Reset listener status and reject the pending connection
     */
    override fun onDestroy() {
        SystemUtils.log("$logTag onDestroy")
        SystemUtils.log(
            logTag + " proxySocketListener.getPreviousStatus()" + proxySocketListener.previousStatus
        )
        super.onDestroy()
        // This runs on every destroy: the broker goes back to connected, the proxy status to 0,
        // and the remoteId and remoteName pair is rejected.
        connectionListener.status = BrokerStatus.ACTIVE_CONNECTED
        proxySocketListener.status = 0
        BrokerSocketListener.rejectConnection(remoteId, remoteName)
    }

    /**
     * if media projection is set call screen capturing and call onResume of super
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    override fun onResume() {
        SystemUtils.log("$logTag onResume $mediaProjection")
        // Capture restarts on resume only once a projection exists. The first start goes through
        // onActivityResult.
        if (mediaProjection != null) {
            startCapture()
        }
        super.onResume()
    }

    /**
     * call when activity result of capturing screen
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        SystemUtils.log(
            logTag + " onActivityResult: requestCode" + requestCode + "   mediaProjection"
                    + mediaProjection
        )
        // A cancelled consent prompt can return null data, and then nothing is stored or changed.
        if (data == null) {
            return
        }
        if (requestCode == 32) {
            // Kept in the companion object so startCapture can reuse them from any later instance.
            HostActivity.resultCode = resultCode
            HostActivity.data = data
            if (mediaProjection != null) {
                showDialog()
            } else when (resultCode) {
                Activity.RESULT_OK -> {
                    startCapture()
                    finish()
                    stopCapture()
                }
            }
        } else {
            // Any other request code returns the broker to connected.
            connectionListener.status = BrokerStatus.ACTIVE_CONNECTED
        }
    }

    /**
     * Show dialog if remote pc is already connected with host and new connection request came to host.
     * The user can accept or reject the connection.
     */
    private fun showDialog() {
        val alertDialog: AlertDialog.Builder = AlertDialog.Builder(this@HostActivity)
        alertDialog.setPositiveButton(
            "Ok"
        ) { dialog, which ->
            stopCapture()
            startCapture()
            finishActivity()
        }
        alertDialog.setNegativeButton(
            "No"
        ) { dialog, which ->
            proxySocketListener.status = 1
            BrokerSocketListener.rejectConnection(remoteId, remoteName)
        }
        alertDialog.setNeutralButton(R.string.label_ignore, null)
        alertDialog.setMessage(R.string.title_accept_connection)
        alertDialog.setTitle(R.string.app_name)
        val dialog: AlertDialog = alertDialog.create()
        // Cancelling is off, so the dialog closes only through one of its three buttons. Ignore
        // just dismisses it.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.show()
        // After PERMISSION_TIMEOUT_PERIOD, PermissionTimeoutTask rejects the connection and
        // restarts capture.
        val cancelAfter = mainHandler.postDelayed(
            PermissionTimeoutTask(),
            PropertyConfiguration.PERMISSION_TIMEOUT_PERIOD
        )
    }

    /**
     * Runs when the dialog times out. It rejects the pending connection, then 300 ms later
     * restarts capture and closes the activity.
     */
    private inner class PermissionTimeoutTask : Runnable {
        @Override
        override fun run() {
            proxySocketListener.status = 1
            BrokerSocketListener.rejectConnection(remoteId, remoteName)
            Log.e("TAG", ": runnable time-out for permission dialog")
            mainHandler.postDelayed(DelayedResetTask(), 300)
        }

        /**
         * Being an inner class of an inner class, it reaches the activity's stopCapture,
         * startCapture and finishActivity.
         */
        private inner class DelayedResetTask : Runnable {
            @Override
            override fun run() {
                stopCapture()
                startCapture()
                finishActivity()
            }
        }
    }

    private inner class CaptureServiceConnection : ServiceConnection {
        @Override
        override fun onServiceConnected(className: ComponentName?, iBinder: IBinder?) {
            Log.e(logTag, "onServiceConnected: ")
            // The cast assumes CaptureService returns its ServiceBinder; any other binder throws
            // ClassCastException.
            val binder = iBinder as CaptureService.ServiceBinder
            captureService = binder.service
        }

        @Override
        override fun onServiceDisconnected(className: ComponentName?) {
            // Cleared so touch and motion events stop going to a disconnected service.
            captureService = null
        }
    }

    companion object {
        /**
         * These are static, so they outlive this activity and are shared by all its instances.
         */
        var data: Intent? = null
        var resultCode = 0
        var pauseCaptureScreen = false
    }

    init {
        // Set at construction, so every log call, including the first one in onCreate, has the
        // tag.
        logTag = HostActivity::class.java.simpleName
    }
}
