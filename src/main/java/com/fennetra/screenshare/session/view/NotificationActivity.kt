package com.fennetra.screenshare.session.view

import android.app.Activity
import android.os.Bundle

/**
 * Activity that closes itself as soon as it is created.
 */
class NotificationActivity : Activity() {
    /**
     * Closes activity
     */
    @Override
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Finishing right away means nothing is ever displayed.
        finish()
    }
}
