/*
 * Screen where a viewer types a partner's access ID and connects to it. connectToPartner checks
 * the input, derives a machine ID and requests instant access. handleSessionResponse turns the
 * response into a wss broker URL and opens ScreenShareBrokerSocket with this activity as listener.
 * onSocketMessage reads the broker's replies and, for an available host, starts SessionActivity
 * with the host detail as JSON. Tokens, the machine ID and pending request LiveData live in
 * HomeViewModel, so a request in flight is observed again after recreation. setLoading, isLoading
 * and showError keep the connect button's loader state in step.
 */
package com.fennetra.screenshare.viewer

import android.annotation.SuppressLint
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import app.base.BaseActivity
import app.ui.item.ListItem
import app.screenshare.viewer.AccessIdEditorActionListener
import app.screenshare.viewer.AccessIdTextWatcher
import app.screenshare.viewer.BrokerListener
import app.screenshare.viewer.ClearAccessIdClickListener
import app.screenshare.viewer.DropDownClickListener
import app.screenshare.viewer.RemoteIpObserver
import app.screenshare.viewer.ScreenShareBrokerSocket
import app.screenshare.viewer.SessionObserver
import app.databinding.DialogBaseBinding
import app.model.remote.Error as ErrorDTO
import app.model.remote.InstantAccessResponse
import app.model.remote.RemoteInfo
import remote.session.data.BestProxyData
import remote.session.data.BrokerSocketData
import remote.session.data.HostDetail
import app.share.client.settings.SettingPageType
import app.util.AppPrefs
import app.util.ConnectivityReceiver
import app.util.DeviceUtils
import app.share.client.util.FileUtils
import app.util.InAppReviewHelper
import app.share.client.util.ReviewFlowListener
import app.network.ApiCallback
import app.network.CallLiveDataAdapter
import app.common.input.keys.ClientUtils
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.gson.Gson
import com.fennetra.screenshare.R
import com.fennetra.screenshare.home.viewmodel.HomeViewModel
import com.fennetra.screenshare.session.view.SessionActivity
import com.fennetra.screenshare.settings.view.activity.SettingsActivity
import java.io.File
import java.io.IOException
import java.nio.charset.StandardCharsets
import java.util.UUID
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements BrokerListener, so the broker socket reports back through onSocketMessage and
 * onConnectionError.
 */
class ViewShareActivity : BaseActivity(), BrokerListener {

    // Fields only: a getter would clash with the final Activity.isResumed(), a setter with
    // setLoading(Boolean).
    @JvmField
    var isResumed = false
    /**
     * Read by onOptionsItemSelected to ignore the settings item during a request, and by
     * onConfigurationChanged to restore the loader on rebuilt views.
     */
    @JvmField
    var isLoading = false
    lateinit var binding: DialogBaseBinding
    lateinit var viewModel: HomeViewModel
    /**
     * Built in handleSessionResponse and passed to SessionActivity as "screenShareBrokerURL".
     */
    var screenShareBrokerUrl: String? = null
    private val TAG = ViewShareActivity::class.java.simpleName
    /**
     * Kept in step with the history file: onSocketMessage adds an ID to both only when the list
     * lacks it, and clearAccessId empties both.
     */
    var accessIdHistory: MutableList<String> = ArrayList()
    /**
     * Stays empty until handleRemoteIp receives data with a non-null ip.
     */
    var remoteIp = ""
    /**
     * Main-looper handler for delayed UI work. onDestroy removes all its callbacks, so a pending
     * keyboard post never runs on a destroyed activity.
     */
    private val handler = Handler(Looper.getMainLooper())


    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        // The orientation is locked before super.onCreate, and only on devices that are neither
        // Arc devices nor tablets.
        if (!DeviceUtils.isArcDevice(this) && !isTablet()) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        super.onCreate(savedInstanceState)
        // Must run before any use of binding, which it assigns.
        setupViews()
        // The IDs connected to before, one per line in the file that clearAccessId deletes.
        historyFile().takeIf { it.exists() }?.readLines()?.let { accessIdHistory.addAll(it) }

        // The ViewModel outlives configuration recreation, which is what lets the pending-LiveData
        // checks below find an earlier request.
        viewModel = ViewModelProvider(this)[HomeViewModel::class.java]

        // On Arc devices the content width is fixed to a dimension resource. It is applied only
        // when the view's params are ConstraintLayout.LayoutParams.
        if (DeviceUtils.isArcDevice(this)) {
            val width =
                resources.getDimension(R.dimen.layout_viewer_screen_chrome_book_width).toInt()
            val layoutParams = binding.layoutContent.layoutParams
            if (layoutParams is ConstraintLayout.LayoutParams) {
                layoutParams.width = width
                binding.layoutContent.layoutParams = layoutParams
            }
        }

        showKeyboard()
        // Registered for connectivity-change broadcasts with this activity as its listener.
        connectivityReceiver = ConnectivityReceiver()
        connectivityReceiver!!.listener = this
        this.registerReceiver(
            connectivityReceiver,
            IntentFilter("android.net.conn.CONNECTIVITY_CHANGE")
        )


        val screenWidth = DeviceUtils.getScreenSize(this)[0]

        // A request still held by the ViewModel after recreation is re-observed with the loader
        // shown. A pending remote IP fetch takes precedence over a pending instant-access call.
        if (viewModel.remoteIpLiveData != null) {
            setLoading(true)
            viewModel.remoteIpLiveData?.observe(this) { data: RemoteInfo? -> handleRemoteIp(data) }
        } else if (viewModel.hostLiveData != null) {
            setLoading(true)
            viewModel.hostLiveData?.observe(this) { data: InstantAccessResponse? ->
                handleSessionResponse(data)
            }
        }

        // A new remote IP fetch starts only when none is pending. handleRemoteIp clears remoteIpLiveData,
        // so a finished fetch is not replayed.
        if (viewModel.remoteIpLiveData == null) {
            // The observe is null-safe, so nothing is observed if fetchRemoteIp leaves
            // remoteIpLiveData null.
            viewModel.fetchRemoteIp()
            viewModel.remoteIpLiveData?.observe(this, RemoteIpObserver(this))
        }

        // Registration lets onEvent receive ListItem posts on the main thread. onDestroy
        // unregisters it.
        EventBus.getDefault().register(this)

        // Stored in the shared helper so that onEvent can start a review flow later.
        InAppReviewHelper.getInstance().reviewManager = ReviewManagerFactory.create(this)
    }

    override fun onRestart() {
        super.onRestart()
        // Shows the keyboard again 300 ms after a restart.
        handler.postDelayed({
            showKeyboard()
        }, 300)
    }

    override fun onStop() {
        super.onStop()
        // isResumed is true only between onResume and onStop. onConnectionError and the "Error"
        // socket message use it to choose between a toast and an EventBus post.
        isResumed = false
    }

    override fun onResume() {
        super.onResume()
        isResumed = true
    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        EventBus.getDefault().unregister(this)
        // Cancels the broker socket. The finish call inside it has no further effect while the
        // activity is already being destroyed.
        closeAndFinish()
        super.onDestroy()
    }

    /**
     * Clears the pending LiveData first, so a recreation after this point starts a new fetch
     * instead of re-observing this one. Null data shows the generic error. A null ip becomes ""
     * and is not saved to preferences.
     */
    fun handleRemoteIp(data: RemoteInfo?) {
        viewModel.remoteIpLiveData = null
        if (data == null) {
            showError(getString(R.string.toast_something_went_wrong))
        } else {
            remoteIp = data.ip ?: ""

            Log.e(TAG, "Remote Public IP : $remoteIp")
            if (remoteIp.isNotEmpty()) {
                AppPrefs.getSharedPreferences().edit().putString("remoteIp", remoteIp).apply()
            }
        }
    }



    /**
     * Three outcomes. Code 200 with a message builds the broker URL and connects. Any other code
     * with a non-empty error list shows the first error's description. Everything else shows the
     * generic error. Every failure path goes through showError, which clears the loader.
     */
    fun handleSessionResponse(data: InstantAccessResponse?) {

        if (data == null) {
            showError(getString(R.string.toast_something_went_wrong))
        } else {
            val dataObject = data.message
            if (data.code != null && data.code == 200) {
                if (dataObject == null) {
                    showError(getString(R.string.toast_something_went_wrong))
                } else {
                    viewModel.brokerServer = dataObject.brokerServer?.trim()
                    viewModel.accessToken = dataObject.accessToken?.trim()
                    // clientId is kept in proxyTopic and later passed to the session.
                    viewModel.proxyTopic = dataObject.clientId?.trim()

                    // Token and broker host are required. proxyTopic may stay null.
                    if (viewModel.accessToken == null || viewModel.brokerServer == null) {
                        showError(getString(R.string.toast_something_went_wrong))
                        return
                    }

                    val builder = Uri.Builder()
                    builder.scheme("wss")
                    builder.encodedAuthority(viewModel.brokerServer) // kept as is: a "host:port" keeps its colon
                    builder.appendPath("proxy")
                    builder.appendPath("remotehosts")
                    builder.appendQueryParameter("action", "connect")

                    // HashMap iteration order is unspecified, so those three parameters may follow
                    // action in any order.
                    var queryParameters = HashMap<String?, String?>()
                    queryParameters["username"] = getAccessId()
                    // The non-null assertion is covered by the null check just above.
                    queryParameters["token"] = viewModel.accessToken!!
                    // machineId is set in connectToPartner before the request that leads here.
                    queryParameters["machine_id"] = viewModel.machineId!!

                    for ((key, value) in queryParameters) {
                        builder.appendQueryParameter(key, value)
                    }
                    screenShareBrokerUrl = builder.build().toString()
                    // The query carries the session token, so it is left out of the log
                    DeviceUtils.logIfEnabled(
                        "Screen Share Broker Socket URL : " +
                            Uri.parse(screenShareBrokerUrl).buildUpon().clearQuery().build(),
                        true,
                        TAG
                    )

                    // Replies arrive asynchronously in onSocketMessage or onConnectionError, and
                    // the loader stays on until one of them resolves it.
                    ScreenShareBrokerSocket.connect(screenShareBrokerUrl!!, this)
                }
            } else if (!data.errors.isNullOrEmpty()) {
                val error: ErrorDTO? = data.errors!![0]
                showError(error?.description)
            } else {
                showError(getString(R.string.toast_something_went_wrong))
            }
        }
    }

    /**
     * machineId is the name-based UUID of ANDROID_ID with the hyphens removed (32 hex characters),
     * cut to its first 10. If there is no UUID, ANDROID_ID itself is used and cut the same way
     * when longer than 10. It is set before validation, so it is updated even when the input is
     * rejected.
     */
    fun connectToPartner() {
        // If ANDROID_ID is null, toByteArray throws and is caught, uuid is null, and machineId
        // falls back to null.
        var deviceId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)

        var uuid: UUID? = try {
            UUID.nameUUIDFromBytes(deviceId.toByteArray(StandardCharsets.UTF_8))
        } catch (exception: Exception) {
            exception.printStackTrace()

            null
        }

        viewModel.machineId = uuid?.toString()?.replace("-", "")?.trim() ?: deviceId
        if (viewModel.machineId != null && viewModel.machineId!!.length > 10) {
            viewModel.machineId = viewModel.machineId!!.substring(0, 10)
        }

        // Checks run in this order, and the first failure returns without a request: empty ID, ID
        // longer than 9 characters once spaces are removed, no network, ID equal to the saved
        // hostConnectionID.
        if (getAccessId().isEmpty()) {
            binding.edtAccessId.requestFocus()
            binding.edtAccessId.error = getString(R.string.error_enter_partner_id)
            return
        } else if (getAccessId().length > 9) {
            binding.edtAccessId.requestFocus()
            binding.edtAccessId.error = getString(R.string.error_invalid_session_code)
            return
        } else if (!DeviceUtils.isNetworkConnected(this)) {
            DeviceUtils.showToast(this, getString(R.string.toast_no_connection_try_again))
            return
        } else {
            val hostConnectionId: String =
                AppPrefs.getSharedPreferences().getString("hostConnectionID", "").orEmpty()
            // Compares against the field text as ClientUtils.getText returns it, not against the
            // space-stripped getAccessId.
            if (hostConnectionId.isNotEmpty() && hostConnectionId == ClientUtils.getText(binding.edtAccessId)
            ) {
                Snackbar.make(
                    binding.root,
                    binding.root.resources.getText(R.string.toast_connecting_same_device),
                    Snackbar.LENGTH_SHORT
                ).show()
                return
            }
        }

        // The loader is shown only after every check passes. It is cleared by showError, by host
        // status "1" and by a best-proxy message without a proxy.
        setLoading(true)
        DeviceUtils.hideKeyboard(this, binding.edtAccessId)

        val machineId = viewModel.machineId
        val apiVersion = "4"
        val appVersion = DeviceUtils.getAppVersionName(this)
        val accessId = getAccessId()
        val hostCall =
            viewModel.apiService.getInstantAccess(machineId, apiVersion, appVersion, accessId)
        val callAdapter = CallLiveDataAdapter()
        val hostLiveData = MutableLiveData<InstantAccessResponse>()
        hostCall.enqueue(ApiCallback(callAdapter, hostLiveData))
        // Storing the LiveData in the ViewModel lets onCreate re-observe it after recreation.
        // onSocketMessage clears it once the broker answers.
        viewModel.hostLiveData = hostLiveData
        viewModel.hostLiveData?.observe(this, SessionObserver(this))
    }

    /**
     * Deletes the saved access ID file and clears the access ID history and input
     */
    override fun clearAccessId() {
        // Builds the same path as historyFile, creating the directory and file if needed before
        // deleting the file. The IOException catch can only follow the assignment, so accessIdFile
        // is non-null at the check below.
        var accessIdFile: File? = null
        try {
            val dirPath: File = File(filesDir.absolutePath, "ScreenShareLogger")
            if (!dirPath.exists()) dirPath.mkdirs()
            accessIdFile = File(dirPath.toString() + File.separator + "ScreenShareAccessID.txt")
            if (!accessIdFile.exists()) {
                val flag = accessIdFile.createNewFile()
                Log.e(FileUtils.TAG, "Access ID file created ?$flag")
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

        if (accessIdFile!!.exists()) {
            accessIdFile.delete()
        }

        accessIdHistory.clear()
        binding.edtAccessId.setText(null)
    }

    /**
     * The same file that onCreate reads and onSocketMessage appends to.
     */
    private fun historyFile() = File(File(filesDir, "ScreenShareLogger"), "ScreenShareAccessID.txt")

    /**
     * Closes the broker socket and finishes the activity
     */
    fun closeAndFinish() {
        // The socket is cancelled before finishing, so no broker callback arrives for a closing
        // screen.
        ScreenShareBrokerSocket.cancel()
        finish()
    }

    fun showKeyboard() {
        binding.edtAccessId.requestFocus()
        DeviceUtils.showKeyboard(this, binding.edtAccessId)
    }

    /**
     * Spaces are removed, so "123 456 789" becomes "123456789", which passes the 9-character limit
     * in connectToPartner.
     */
    fun getAccessId(): String {
        return ClientUtils.getText(binding.edtAccessId).replace(" ", "");
    }

    /**
     * A disabled button is drawn at 40% opacity and ignores taps.
     */
    fun setConnectButtonEnabled(isClickable: Boolean) {
        binding.btnConnect.layoutLoadingBtn.setAlpha(if (isClickable) 1f else .4f)
        binding.btnConnect.layoutLoadingBtn.setClickable(isClickable)
    }


    /**
     * Posted through runOnUiThread, so it may be called from socket callbacks. On the UI thread it
     * runs at once. Its effect matches ConnectButtonUpdater.
     */
    fun setLoading(showLoader: Boolean) {
        runOnUiThread(Runnable {
            binding.btnConnect.btnText.setVisibility(if (showLoader) View.GONE else View.VISIBLE)
            binding.btnConnect.btnLoader.setVisibility(if (showLoader) View.VISIBLE else View.GONE)

            binding.btnConnect
                .layoutLoadingBtn.setClickable(!showLoader)
            binding.edtAccessId.setEnabled(!showLoader)
            binding.ibClear.setClickable(!showLoader)

            isLoading = showLoader
        })
    }

    /**
     * The drop-down icon is hidden whatever the argument.
     */
    fun setDropDownVisible(visible: Boolean) {
        binding.layoutDropDown.setVisibility(if (visible) View.VISIBLE else View.GONE)
        binding.ibClear.setVisibility(if (visible) View.VISIBLE else View.GONE)
        binding.separator.setVisibility(if (visible) View.VISIBLE else View.GONE)
        binding.ibDropDownIcon.setVisibility(View.GONE)
    }

    fun setupViews() {
        // Creates a new binding on every call. onConfigurationChanged relies on this to rebuild
        // the views and attach the listeners again.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_view_share)

        val toolbar = binding.toolbar.toolbar
        setSupportActionBar(toolbar)

        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
        }

        binding.btnConnect.layoutLoadingBtn.setOnClickListener {
            connectToPartner()
        }

        binding.btnCancel.setOnClickListener { closeAndFinish() }

        binding.edtAccessId.addTextChangedListener(AccessIdTextWatcher(this))

        binding.ibClear.setOnClickListener(ClearAccessIdClickListener(this))

        binding.ibDropDownIcon.setOnClickListener(DropDownClickListener(this))

        binding.edtAccessId.setOnEditorActionListener(AccessIdEditorActionListener(this))

        binding.btnConnect.btnText.setText(R.string.label_connect)

        // The connect button starts disabled. Nothing in setupViews enables it.
        setConnectButtonEnabled(false)
    }

    override fun onMultiWindowModeChanged(
        isInMultiWindowMode: Boolean, newConfig: Configuration
    ) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.getItemId()

        if (id == R.id.action_settings) {
            // While a request is loading, the settings item is consumed without opening anything.
            if (isLoading) {
                return true
            }
            val settingsIntent = Intent(this, SettingsActivity::class.java)
            settingsIntent.putExtra("SettingPageType", SettingPageType.VIEWER)
            startActivity(settingsIntent)

        } else if (id == android.R.id.home) {
            // Up navigation also cancels the broker socket.
            closeAndFinish()
        }
        return true
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Inflate the menu; this adds items to the action bar
        menuInflater.inflate(R.menu.menu_home, menu)
        return true
    }

    override fun onConnectivityChanged(isConnected: Boolean) {
        if (isConnected) {
            // Each reconnect starts a fresh remote IP fetch and observes its new LiveData.
            viewModel.fetchRemoteIp()
            if (viewModel.remoteIpLiveData != null) {
                viewModel.remoteIpLiveData?.observe(this) { data: RemoteInfo? ->
                    handleRemoteIp(data)
                }
            }
        }
    }

    /**
     * Shows an error only while resumed: the no-connection message if the network is down,
     * otherwise the generic one. When not resumed nothing is shown and the loader is left as it
     * is.
     */
    override fun onConnectionError() {
        if (isResumed && !DeviceUtils.isNetworkConnected(this)) {
            showError(getString(R.string.toast_no_connection_try_again))
        } else if (isResumed) {
            showError(getString(R.string.toast_something_went_wrong))
        }
    }

    override fun onSocketMessage(message: String) {
        // Any broker reply ends the instant-access request, so recreation will not re-observe it.
        viewModel.hostLiveData = null
        val data = Gson().fromJson(message, BrokerSocketData::class.java)
        if (data == null) {
            showError(getString(R.string.toast_something_went_wrong))
        } else if (data.type != null && data.type!!.equals("host_details", true)) {
            val hostDetails = data.hostDetails
            if (hostDetails != null && hostDetails.isNotEmpty()) {
                // Takes the first host whose status is "1" or "2", otherwise the last host's
                // status. Statuses ["0","2","1"] stop at "2" and give the partner-in-session
                // error. ["0","x"] end on "x" and give the unknown-device error.
                var status: String? = "-1"
                var hostDetail: HostDetail? = null
                for (detail in hostDetails) {
                    hostDetail = detail
                    status = hostDetail.hostStatus?.trim()
                    if (status == "1" || status == "2") break
                }
                when (status) {
                    "1" -> {

                        setLoading(false)

                        // Empty strings stand in for a null token or proxyTopic. The connection ID
                        // is the space-stripped input.
                        if (hostDetail != null) {
                            hostDetail.token = viewModel.accessToken ?: ""
                        }
                        if (hostDetail != null) hostDetail.proxyTopic =
                            viewModel.proxyTopic ?: ""
                        if (hostDetail != null) {
                            hostDetail.connectionID = getAccessId()
                        }
                        if (!accessIdHistory.contains(getAccessId())) {
                            accessIdHistory.add(getAccessId())
                            // Creates the directory if needed and appends one ID per line,
                            // matching the line-by-line read in onCreate.
                            historyFile().apply { parentFile?.mkdirs() }.appendText(getAccessId() + "\n")
                        }

                        // The filled host detail travels to SessionActivity as the JSON extra
                        // "sessionData".
                        val sessionData = Gson().toJson(hostDetail)

                        val sessionIntent = Intent(this, SessionActivity::class.java)

                        sessionIntent.putExtra("sessionData", sessionData)
                        sessionIntent.putExtra("screenShareBrokerURL", screenShareBrokerUrl)

                        // Request code 200 is the one onActivityResult checks before clearing the
                        // field.
                        startActivityForResult(sessionIntent, 200)

                    }

                    "2" -> {
                        showError(getString(R.string.error_partner_in_session))
                    }

                    "0" -> {
                        showError(getString(R.string.error_session_code_invalid))
                    }

                    else -> {
                        showError(getString(R.string.error_partner_device_unknown))
                    }
                }
            } else {
                showError(getString(R.string.toast_something_went_wrong))
            }
        } else if (data.type != null && ClientUtils.isEqual(data.type!!, "Error")) {
            // Resumed: shows the refusal message. Otherwise posts a ListItem with id 309 to
            // EventBus instead.
            if (isResumed) {
                showError(getString(R.string.label_partner_refused))
            } else {
                EventBus.getDefault().post(ListItem(309))
            }
        } else { // Best Proxy
            // Any other type is parsed again as BestProxyData. A host name is posted with id 311.
            // A proxy is posted with id 305 and leaves the loader on. No proxy clears the loader.
            val bestProxyData = Gson().fromJson(message, BestProxyData::class.java)
            bestProxyData?.hostName?.let { EventBus.getDefault().post(ListItem(311, it)) }

            val proxy = bestProxyData?.bestProxy
            if (proxy != null) {
                EventBus.getDefault().post(ListItem(305, proxy))
            } else {
                setLoading(false)
            }
        }
    }

    /**
     * The inner runOnUiThread is already on the UI thread, so the button reset runs at once,
     * before the toast and the log.
     */
    fun showError(s: String?) {
        runOnUiThread {
            runOnUiThread(ConnectButtonUpdater(this, false)
            )
            DeviceUtils.showToast(this, s)
            DeviceUtils.logIfEnabled("Screen Share Socket error : $s", false, TAG)
        }
    }

    /**
     * Activity callbacks from session to activity
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only an OK result from the session request clears the access-ID field.
        if (resultCode == RESULT_OK && requestCode == 200) {
            binding.edtAccessId.setText("")
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The trimmed text is saved before setupViews replaces the binding, then put back.
     * setLoading(isLoading) reapplies the current loader state to the new views.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val accessId: String = binding.edtAccessId.text.toString().trim()
        setupViews()
        if (accessId.length > 0) binding.edtAccessId.setText(accessId)
        binding.edtAccessId.requestFocus()
        setLoading(isLoading)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ListItem) {
        // Only id 307 is handled. It starts a review flow with the manager stored in onCreate.
        if (event.id == 307) {
            val reviewHelper = InAppReviewHelper.getInstance()
            reviewHelper.reviewManager.requestReviewFlow()
                .addOnCompleteListener(ReviewFlowListener(reviewHelper, this))
        }
    }
}
