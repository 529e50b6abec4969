package com.fennetra.screenshare.host.view

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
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
import android.os.Looper
import android.provider.Settings
import android.util.Log
import android.view.Menu
import android.view.MotionEvent
import android.view.View
import android.os.CountDownTimer
import android.view.Window
import android.widget.Toast
import androidx.annotation.RequiresApi
import app.base.BaseActivity
import app.broker.HostListener
import app.event.ChatEvent
import app.event.HostMessage
import app.event.ScoredItem
import app.host.json.DeviceListToken
import app.host.observer.ConnectionIdUpdater
import app.host.observer.EventObserver
import app.host.observer.ProxyConnectTask
import app.host.observer.StatusObserver
import app.model.remote.InstantAccessResponse
import app.model.remote.ProxyRequest
import app.model.remote.RemoteInfo
import app.network.CallLiveDataAdapter
import app.network.RetrofitClient
import app.util.AppPrefs
import com.fennetra.screenshare.R
import app.broker.BrokerSocketListener
import com.fennetra.screenshare.connection.broker.BrokerStatus
import app.broker.ProxySocketListener
import app.broker.HostLanThread
import app.databinding.ToolbarBinding
import com.fennetra.screenshare.host.service.CaptureService
import com.fennetra.screenshare.host.service.PingAllProxyFor24hrService
import com.fennetra.screenshare.main.view.MainActivity
import com.fennetra.screenshare.settings.view.activity.SettingsActivity
import app.share.client.settings.SettingPageType
import com.fennetra.screenshare.util.ConnectionConstants
import app.util.DeviceUtils
import com.fennetra.screenshare.util.PermissionCodes
import com.fennetra.screenshare.util.Permissions
import com.fennetra.screenshare.util.PropertyConfiguration
import com.fennetra.screenshare.util.SystemUtils
import com.google.gson.Gson
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import java.nio.charset.StandardCharsets
import java.util.UUID

/**
 * The host's share screen: gets this device's ID, registers it at the broker and shows it, answers a
 * viewer's request (capture consent = allow) and starts capture for the accepted viewer.
 */
class HostActivity : BaseActivity(), HostListener {

    /** The viewer whose request is pending (broker machine id and username); null once answered. */
    private var remoteId: String? = null
    private var remoteName: String? = null
    lateinit var mMediaProjectionManager: MediaProjectionManager
    /**
     * This handler is bound to the main looper. Both timeout tasks run on it.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    val uiHandler get() = mainHandler
    /** The pending allow/deny timeout; cleared when the viewer's connection closes. */
    val permissionTimeoutTask: Runnable by lazy { PermissionTimeoutTask() }
    /** Counts the seconds left to answer a viewer's request on the status line. */
    var sessionTimer: SessionTimer? = null
    var captureService: CaptureService? = null
    private var serviceConnection: CaptureServiceConnection? = null
    /** Set while an allowed viewer waits for the capture service to bind. */
    private var allowPending = false
    private val connectionListener: BrokerSocketListener
        get() = BrokerSocketListener
    private val proxySocketListener: ProxySocketListener
        get() = ProxySocketListener
    private var logTag: String? = null
    lateinit var binding: ToolbarBinding
    var generatedKey: String? = null
    var bestProxy: String? = null
    var token: String? = null
    /** 0 until this device's ID is asked for, 1 after. */
    @JvmField
    var hostState = 0
    /** The accepted viewer's address, reported to the broker with the in-session status. */
    var sessionId: String? = null
    var allowDenyFlag: String? = null
    var isSessionPaused = false
    var isInputBlocked = false
    var isActivityVisible = false
    val TAG: String get() = logTag!!
    val mediaProjectionData: Intent? get() = data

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
            startActivityForResult(mMediaProjectionManager.createScreenCaptureIntent(), PermissionCodes.REQUEST_MEDIA_PROJECTION)
            // Unanswered within the period, the request is refused.
            mainHandler.postDelayed(permissionTimeoutTask, PropertyConfiguration.PERMISSION_TIMEOUT_PERIOD)
            sessionTimer = SessionTimer()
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
     * Shows the share screen and asks for this device's public address, then its ID
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onCreate(savedInstanceState: Bundle?) {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        binding = ToolbarBinding.inflate(layoutInflater)
        setContentView(binding.getRoot())
        setSupportActionBar(binding.layoutToolbar.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.root.cancelButton.setOnClickListener { finishActivity() }
        binding.root.endSessionButton.setOnClickListener { endSession(true) }

        SystemUtils.log("$logTag onCreate")
        // Each new instance starts without a projection, so captureScreen always asks for consent
        // first.
        mediaProjection = null
        mMediaProjectionManager =
            getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
        // The public address first; its reply asks for this device's ID (handleRemoteInfo).
        CallLiveDataAdapter().adapt(RetrofitClient.createService().getRemoteIp()).observe(this, StatusObserver<RemoteInfo>(this))
        EventBus.getDefault().register(this)
        clipboard.addPrimaryClipChangedListener(clipListener)
    }

    /** The broker registration of this device's ID: [ConnectionIdUpdater] shows the ID on the first reply. */
    fun onInstantAccessResponse(response: InstantAccessResponse?) {
        val message = response?.message
        if (response?.code != 200 || message?.clientId == null || message.brokerServer == null) {
            binding.root.progressBar.visibility = View.GONE
            binding.root.statusText.setText(R.string.toast_something_went_wrong)
            return
        }
        token = message.accessToken
        val id = message.clientId!!
        val url = "wss://" + message.brokerServer + "/proxy/remotehosts?action=register&username=" +
                DeviceUtils.urlEncode(id) + "&machine_id=" + DeviceUtils.urlEncode(id) + "&token=" +
                DeviceUtils.urlEncode(token) + "&host_name=" + DeviceUtils.urlEncode(deviceName()) +
                "&host_os=4&version=" + DeviceUtils.urlEncode(DeviceUtils.getAppVersionName(this))
        BrokerSocketListener.connect(url, id, this)
    }

    private fun deviceName() = Build.MANUFACTURER + "_" + Build.MODEL

    /** The broker accepted the registration: show the ID. */
    override fun onStatusChanged(status: String) = runOnUiThread {
        ConnectionIdUpdater(this, status).run()
        startLanServer()
    }

    /** Sharing started: the LAN server (TCP 6030/6040) waits for a viewer on the same network. */
    private fun startLanServer() {
        if (isFinishing || isDestroyed) return
        stopLanServer() // one LAN server per device: a share screen still open gives it up
        proxySocketListener.initialize(generatedKey!!, this)
        lanThread = HostLanThread(proxySocketListener).also { proxySocketListener.readerThread = it; it.start() }
    }

    /** The share ends: the LAN server stops listening, a LAN viewer is disconnected. */
    private fun stopLanServer() {
        val thread = lanThread ?: return
        lanThread = null
        proxySocketListener.primaryServer?.close()
        proxySocketListener.secondaryServer?.close()
        if (proxySocketListener.lanConnected) proxySocketListener.closeConnection()
        thread.interrupt()
        thread.join(2000)
    }

    /** Every broker message: a viewer's connect request, or its end of session. */
    override fun onIpReceived(ip: String) {
        val json = try { JSONObject(ip) } catch (e: Exception) { return }
        when (json.optString("type")) {
            "connect" -> runOnUiThread { onConnectRequest(Gson().fromJson(ip, ProxyRequest::class.java), json) }
            "EndInsession" -> runOnUiThread { endSession(false) }
        }
    }

    override fun onFinished() = runOnUiThread {
        binding.root.progressBar.visibility = View.GONE
        binding.root.statusText.setText(R.string.toast_no_connection_try_again)
    }

    /** Replies with the best proxy and joins the viewer there; the key check then calls [onAuthenticated]. */
    private fun onConnectRequest(request: ProxyRequest, json: JSONObject) {
        if (connectionListener.status != BrokerStatus.ACTIVE_IDLE) {
            BrokerSocketListener.rejectConnection(request.fromMachineId, request.fromUsername)
            return
        }
        remoteId = request.fromMachineId
        remoteName = request.fromUsername
        sessionId = request.ip
        allowDenyFlag = json.optString("allow_deny")
        // The fastest proxy of the 24 h ping, else the viewer's.
        val proxies: List<ScoredItem>? = try {
            Gson().fromJson(AppPrefs.getString(PingAllProxyFor24hrService.PREF_PROXY_LIST, ""), DeviceListToken().type)
        } catch (e: Exception) { null }
        bestProxy = proxies?.firstOrNull()?.address ?: request.proxy
        connectionListener.status = BrokerStatus.RESPONDING_TO_CONNECT
        BrokerSocketListener.sendBestProxy(remoteId, remoteName, deviceName(), bestProxy, request.hostdesc)
        ProxyConnectTask(this).run()
    }

    /** The viewer passed the key check: ask the user (capture consent or the dialog). */
    fun onAuthenticated() = runOnUiThread {
        // Listener states are set before the consent prompt, and answering moves them on.
        proxySocketListener.status = 1
        captureScreen()
    }

    /** The user allowed the viewer: size, then the auth result that sends the device info and starts capture. */
    private fun allowConnection() {
        allowPending = false
        clearRequest()
        remoteId = null
        connectionListener.status = BrokerStatus.ACTIVE_CONNECTED
        val metrics = resources.displayMetrics
        proxySocketListener.width = metrics.widthPixels and 1.inv()
        proxySocketListener.height = metrics.heightPixels and 1.inv()
        proxySocketListener.scale = 1.0
        proxySocketListener.setAuthResult(0)
    }

    /** Refuses the pending viewer on the proxy and at the broker. */
    private fun denyConnection() {
        clearRequest()
        proxySocketListener.status = 1
        if (remoteId != null || proxySocketListener.lanConnected) proxySocketListener.setAuthResult(1)
        rejectPending()
        connectionListener.status = BrokerStatus.ACTIVE_IDLE
    }

    private fun rejectPending() {
        if (remoteId == null) return
        BrokerSocketListener.rejectConnection(remoteId, remoteName)
        remoteId = null
    }

    private fun clearRequest() {
        mainHandler.removeCallbacks(permissionTimeoutTask)
        sessionTimer?.timer?.cancel()
        binding.root.statusText.text = ""
    }

    fun setConnectedState(connected: Boolean) {
        binding.root.statusText.setText(if (connected) R.string.label_connected else R.string.label_share_the_session_id)
        if (!connected) {
            binding.root.viewFlipper.displayedChild = 0
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }
    }

    /** Ends the session: tells the viewer (byte 70) when the host user ends it, closes the proxy and capture. */
    fun endSession(byHost: Boolean) {
        if (byHost) proxySocketListener.sendOneByteAsync()
        proxySocketListener.closeConnection()
        onViewerDisconnected()
    }

    fun onViewerDisconnected() = runOnUiThread {
        ChatFragment.find(this)?.close(false)
        clearRequest()
        remoteId = null
        allowPending = false
        stopCapture()
        proxySocketListener.status = 0
        connectionListener.status = BrokerStatus.ACTIVE_IDLE
        setConnectedState(false)
    }

    /** Below Android 10 the projection is made here (sendDeviceInfo): start the recorder on it. */
    fun runScheduledTask() {
        captureService?.startRecorder()
    }

    /** The viewer asks for the next frame. */
    fun onFrameCheckReceived() {
        captureService?.screenRecorder?.captureFrame()
    }

    /** The viewer's clipboard text. */
    fun onClipboardDataReceived(data: ByteArray) = runOnUiThread {
        viewerClip = String(data, StandardCharsets.UTF_8)
        clipboard.setPrimaryClip(ClipData.newPlainText("text", viewerClip))
    }

    private val clipboard by lazy { getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager }
    /** The viewer's last clipboard text, so it is not sent back. */
    private var viewerClip: String? = null
    /** Text copied on the host goes to the viewer (type 111) while a viewer is connected. */
    private val clipListener = ClipboardManager.OnPrimaryClipChangedListener {
        val text = clipboard.primaryClip?.takeIf { it.itemCount > 0 }?.getItemAt(0)?.coerceToText(this)?.toString()
        if (!text.isNullOrEmpty() && text != viewerClip && connectionListener.status == BrokerStatus.ACTIVE_CONNECTED) {
            synchronized(proxySocketListener) { proxySocketListener.sendClipboardText(text) }
        }
    }

    /** Chat with the connected viewer ([ChatFragment]). */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.add(R.string.label_chat).setOnMenuItemClickListener { ChatFragment.open(this, true); true }
        menu.add(0, R.id.action_settings, 0, R.string.label_settings).setOnMenuItemClickListener { startActivity(Intent(this, SettingsActivity::class.java).putExtra("SettingPageType", SettingPageType.HOST)); true }
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        menu.getItem(0).isVisible = connectionListener.status == BrokerStatus.ACTIVE_CONNECTED
        return true
    }

    /** What the viewer writes in its chat. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChatEvent(event: ChatEvent) = ChatFragment.onChatEvent(this, event)

    /** 203: the viewer opened its chat. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHostMessage(message: HostMessage) {
        if (message.code == 203) ChatFragment.open(this, false)
        // 213: the LAN server's connection failed or closed
        if (message.code == 213 && connectionListener.status == BrokerStatus.ACTIVE_CONNECTED) onViewerDisconnected()
    }

    /** The viewer closes the session. */
    fun onSystemDialogBlock() = runOnUiThread { endSession(false) }

    fun onStatsDataRequested() = SystemUtils.log("$logTag stats requested")

    override fun onStart() {
        super.onStart()
        isActivityVisible = true
    }

    override fun onStop() {
        isActivityVisible = false
        super.onStop()
    }


    /**
     * Passes touch events to CaptureService
     * @param ev touch event performed on view
     * @return true if the event was handled
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // While the service is bound it sees each touch first; the share screen's own views get
        // every event.
        if (captureService != null) captureService!!.touchHandler(ev) else if (ev!!.action == MotionEvent.ACTION_UP) dispatchGenericMotionEvent(
            ev
        )
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Passes generic motion events to CaptureService
     * @return true if the event was handled
     */
    override fun dispatchGenericMotionEvent(event: MotionEvent?): Boolean {
        if (captureService != null) captureService!!.actionEvent(event)
        return super.dispatchGenericMotionEvent(event)
    }

    /**
     * Creates the media projection if it is not set yet and starts CaptureService
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private fun startCapture() {
        // From Android 10 the projection is made only once the capture service runs (sendDeviceInfo).
        if (mediaProjection == null && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // The projection is created once and then reused, so later calls only restart the
            // service. It is built from the data that onActivityResult saved in the companion
            // object.
            mediaProjection =
                mMediaProjectionManager.getMediaProjection(Activity.RESULT_OK, data!!)
            // The toast appears only when the broker has a nonempty warning.
            val warningMessage = connectionListener.getWarningMessage()
            if (warningMessage.isNotEmpty()) {
                Toast.makeText(this, warningMessage, Toast.LENGTH_LONG).show()
            }
        }

        // Tell CaptureService to start screen capture with the given resultCode and data.
        val params = arrayOf<Any?>(resultCode, data)

        // Pass the capture result to the service
        val captureIntent = Intent(
            this,
            CaptureService::class.java
        ).putExtra(ConnectionConstants.REMOTE_APP_SCREEN_ROTATION, params)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(captureIntent)
        } else {
            startService(captureIntent)
        }
        // The service is bound only when this check passes. Without binding, captureService stays
        // null and touch events are not forwarded.
        if (Permissions.isPermissionGranted(
                this, PermissionCodes.REQUEST_MEDIA_PROJECTION,
                Manifest.permission.FOREGROUND_SERVICE
            )
        ) {
            if (serviceConnection == null) serviceConnection = CaptureServiceConnection()
            bindService(
                Intent(this@HostActivity, CaptureService::class.java),
                serviceConnection!!, Context.BIND_AUTO_CREATE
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
        if (serviceConnection != null) {
            unbindService(serviceConnection!!)
            serviceConnection = null
            captureService = null
        }
        //Send broadcast to CaptureService to close the capture
        sendBroadcast(
            Intent(CaptureService.ACTION_REMOTE_SCREEN_CAPTURE).setPackage(packageName)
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
        EventBus.getDefault().unregister(this)
        clipboard.removePrimaryClipChangedListener(clipListener)
        // Leaving the share screen: a pending viewer is rejected, then capture, proxy and broker close.
        clearRequest()
        rejectPending()
        stopCapture()
        connectionListener.status = BrokerStatus.ACTIVE_IDLE
        proxySocketListener.status = 0
        proxySocketListener.cancelPending(null)
        BrokerSocketListener.disconnect()
        if (proxySocketListener.hostActivity === this) stopLanServer()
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
        // A refused consent prompt (no data) refuses the viewer.
        if (data == null || resultCode != Activity.RESULT_OK) {
            if (requestCode == PermissionCodes.REQUEST_MEDIA_PROJECTION) denyConnection()
            return
        }
        if (requestCode == PermissionCodes.REQUEST_MEDIA_PROJECTION) {
            // Kept in the companion object so startCapture can reuse them from any later instance.
            HostActivity.resultCode = resultCode
            HostActivity.data = data
            if (mediaProjection != null) {
                showDialog()
            } else when (resultCode) {
                Activity.RESULT_OK -> {
                    // Allowed: once the capture service is bound the viewer gets the result.
                    clearRequest()
                    allowPending = true
                    startCapture()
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
        val builder: AlertDialog.Builder = AlertDialog.Builder(this@HostActivity)
        builder.setPositiveButton(
            "Ok"
        ) { dialog, which ->
            clearRequest()
            stopCapture()
            allowPending = true
            startCapture()
        }
        builder.setNegativeButton(
            "No"
        ) { dialog, which ->
            denyConnection()
        }
        builder.setNeutralButton(R.string.label_ignore, null)
        builder.setMessage(R.string.title_accept_connection)
        builder.setTitle(R.string.app_name)
        val dialog: AlertDialog = builder.create()
        // Cancelling is off, so the dialog closes only through one of its three buttons. Ignore
        // just dismisses it.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.show()
        // After PERMISSION_TIMEOUT_PERIOD, PermissionTimeoutTask refuses the connection.
        mainHandler.postDelayed(
            permissionTimeoutTask,
            PropertyConfiguration.PERMISSION_TIMEOUT_PERIOD
        )
        permissionDialog = dialog
    }

    private var permissionDialog: AlertDialog? = null

    /** Shows the seconds left to answer on the status line. */
    inner class SessionTimer {
        val timer: CountDownTimer = object : CountDownTimer(PropertyConfiguration.PERMISSION_TIMEOUT_PERIOD, 1000) {
            override fun onTick(left: Long) {
                binding.root.statusText.text = getString(R.string.label_answer_within, left / 1000)
            }

            override fun onFinish() {}
        }.start()
    }

    /**
     * Runs when the request is left unanswered. It refuses the pending connection and closes
     * the consent prompt or dialog 300 ms later.
     */
    private inner class PermissionTimeoutTask : Runnable {
        @Override
        override fun run() {
            denyConnection()
            Log.e("TAG", ": runnable time-out for permission dialog")
            mainHandler.postDelayed(DelayedResetTask(), 300)
        }

        /**
         * Being an inner class of an inner class, it reaches the activity's dialog and prompt.
         */
        private inner class DelayedResetTask : Runnable {
            @Override
            override fun run() {
                permissionDialog?.dismiss()
                finishActivity(PermissionCodes.REQUEST_MEDIA_PROJECTION)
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
            if (allowPending) allowConnection()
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
        @JvmStatic
        var mediaProjection: MediaProjection? = null
        /** The LAN server's thread (ProxySocketListener is one per process). */
        private var lanThread: HostLanThread? = null

        /** The public address arrived (pref remoteIp); then this device's ID is asked for once. */
        @JvmStatic
        fun handleRemoteInfo(activity: HostActivity, info: RemoteInfo?, hostState: Int) {
            if (info?.ip != null) AppPrefs.putString("remoteIp", info.ip)
            if (hostState != 0) return
            activity.hostState = 1
            val deviceId = Settings.Secure.getString(activity.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
            val machineId = UUID.nameUUIDFromBytes(deviceId.toByteArray(StandardCharsets.UTF_8)).toString()
                .replace("-", "").substring(0, 10)
            CallLiveDataAdapter().adapt(RetrofitClient.createService()
                .getHostAccess(machineId, "4", DeviceUtils.getAppVersionName(activity)))
                .observe(activity, EventObserver<InstantAccessResponse>(activity))
        }
    }

    init {
        // Set at construction, so every log call, including the first one in onCreate, has the
        // tag.
        logTag = HostActivity::class.java.simpleName
    }
}
