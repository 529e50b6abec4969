/*
 * Starts either the host or the viewer flow from its two buttons. The host button also bumps the
 * shared activityOpenCount.
 */
package com.fennetra.screenshare.main.view

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import app.base.BaseActivity
import com.fennetra.screenshare.R
import com.fennetra.screenshare.host.view.HostActivity
import com.fennetra.screenshare.viewer.ViewShareActivity

/**
 * The launcher: share this device (host share screen) or connect to a partner (viewer connect
 * screen).
 */
class MainActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        findViewById<Button>(R.id.btn_share).setOnClickListener {
            // HostActivity resets the count when it closes.
            activityOpenCount++
            startActivity(Intent(this, HostActivity::class.java))
        }
        // The viewer path leaves the count alone.
        findViewById<Button>(R.id.btn_view_share).setOnClickListener {
            startActivity(Intent(this, ViewShareActivity::class.java))
        }
    }

    companion object {
        /** How many times the host share screen was opened from here since it last closed. */
        @JvmStatic
        var activityOpenCount = 0
    }
}
