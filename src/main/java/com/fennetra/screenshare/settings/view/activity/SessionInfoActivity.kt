/*
 * Shows the connection type, the app version and a running timer of the time since the
 * connection's last activity. onCreate fills the labels from the SessionConnection singleton,
 * registers with the default EventBus and starts the timer. onRestart recomputes the timer and
 * onDestroy unregisters. A ListItem with id 302 on the bus closes the screen, and on API 28+
 * orientation changes switch the display-cutout mode.
 */
package com.fennetra.screenshare.settings.view.activity

import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.view.WindowManager
import android.widget.Chronometer
import androidx.databinding.DataBindingUtil
import app.base.BaseActivity
import app.ui.item.ListItem
import app.connection.watchdog.SessionConnection
import app.databinding.SessionTopBarBaseBinding
import app.util.DebugLog
import app.util.DeviceUtils
import com.fennetra.screenshare.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Date

class SessionInfoActivity : BaseActivity() {
    private lateinit var binding: SessionTopBarBaseBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_session_info)
        EventBus.getDefault().register(this)
        setSupportActionBar(binding.toolbar.toolbar)
        updateToolbarTitle(getString(R.string.label_session_info), true)
        binding.toolbar.toolbar.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }
        // A missing SessionConnection instance and a null flag both compare unequal to true, so
        // the label falls back to TCP.
        val isLan = SessionConnection.getInstance()?.isLanConnection == true
        val typeValue = if (isLan) "LAN" else "TCP"
        binding.connectionTypeText.text = typeValue
        DebugLog.log(" Connection type is  $typeValue")
        val appVersion = DeviceUtils.getAppVersionName(this)
        // When the version name is null, the view keeps the text the layout gives it.
        if (appVersion != null) {
            binding.versionText.text = appVersion
        }
        startDurationTimer()
    }

    private fun startDurationTimer() {
        // This is the wall-clock gap since lastActivityTime. With no connection instance, both
        // sides are the current time and the gap is about 0.
        val durationInMills =
            Date().time - (SessionConnection.getInstance()?.lastActivityTime ?: Date().time)
        // Backdating base on the elapsedRealtime clock makes the chronometer show the gap at once:
        // 90000 ms first reads 01:30.
        binding.chronometer.base = SystemClock.elapsedRealtime() - durationInMills
        binding.chronometer.onChronometerTickListener =
            Chronometer.OnChronometerTickListener { chronometer ->
                // Pads the elapsed time so it always reads HH:MM:SS
                when (chronometer.text.length) {
                    // Under an hour the chronometer shows MM:SS, so 04:05 becomes 00:04:05.
                    5 -> {
                        binding.chronometer.text =
                            String.format("00:%s", binding.chronometer.text.toString())
                    }
                    // From one to nine hours it shows H:MM:SS, so 1:04:05 becomes 01:04:05.
                    // Eight-character text is left unchanged.
                    7 -> {
                        binding.chronometer.text =
                            String.format("0%s", binding.chronometer.text.toString())
                    }
                }
            }
        binding.chronometer.start()
    }

    override fun onRestart() {
        super.onRestart()
        // Recomputes base from the connection's current lastActivityTime each time the activity
        // returns from stopped.
        startDurationTimer()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Any exception from unregister is swallowed, so destruction continues.
        runCatching { EventBus.getDefault().unregister(this) }
    }

    /**
     * Delivered on the main thread, so finish runs on the UI thread. Null items and every id other
     * than 302 are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(item: ListItem?) {
        when {
            item == null -> return
            item.id == 302 -> finish()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Cutout mode exists only from API 28. Landscape sets NEVER and other orientations restore
        // DEFAULT, and each branch assigns window.attributes back so the change applies.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (DeviceUtils.getScreenOrientation(this) == Configuration.ORIENTATION_LANDSCAPE) {
                window.addFlags(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER)
                val lp = window.attributes
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER
                window.attributes = lp
            } else {
                // The flag value set in landscape (2) is FLAG_DIM_BEHIND, as in ChatActivity: cleared here.
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                val lp = window.attributes
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT
                window.attributes = lp
            }
        }
    }
}
