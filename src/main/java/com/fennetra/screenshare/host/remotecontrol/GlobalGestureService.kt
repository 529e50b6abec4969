/*
 * An accessibility service that subscribes to EventBus only between onServiceConnected and
 * onDestroy. Mouse events arrive on the main thread and build one Path per press. On release the
 * Path is dispatched as a single stroke lasting as long as the press. Global key events are passed
 * straight to performGlobalAction. A MOVE or UP with no preceding DOWN finds no path and is
 * ignored. The gesture therefore plays on the host only after the release, not while the finger
 * moves.
 */
package com.fennetra.screenshare.host.remotecontrol

import android.accessibilityservice.AccessibilityService
import android.accessibilityservice.GestureDescription
import android.graphics.Path
import android.os.SystemClock
import android.view.MotionEvent
import android.view.accessibility.AccessibilityEvent
import app.access.GlobalKeyEvent
import app.access.MouseEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Carries out the viewer's input on the host without the Knox licence (AccessHelper looks for it
 * among the enabled services): while connected it takes the host connection's pointer events
 * (MotionEvent actions at host coordinates) and plays each press-to-release stroke as one gesture,
 * and its global keys (1 back, 2 home, 3 recents: the global action codes) as global actions.
 */
class GlobalGestureService : AccessibilityService() {
    /**
     * The stroke being built. It is non-null only between a DOWN and its UP.
     */
    private var path: Path? = null
    private var downTime = 0L

    override fun onServiceConnected() {
        super.onServiceConnected()
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMouseEvent(event: MouseEvent) {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                path = Path().apply { moveTo(event.x, event.y) }
                downTime = SystemClock.uptimeMillis()
            }
            MotionEvent.ACTION_MOVE -> path?.lineTo(event.x, event.y)
            MotionEvent.ACTION_UP -> path?.let {
                it.lineTo(event.x, event.y)
                path = null
                // The stroke lasts as long as the press did. A 120 ms tap plays for 120 ms, a
                // zero-length press becomes 1 ms because StrokeDescription rejects durations that
                // are not positive, and a press longer than the platform maximum is cut to it.
                val duration = (SystemClock.uptimeMillis() - downTime).coerceIn(1L, GestureDescription.getMaxGestureDuration())
                dispatchGesture(GestureDescription.Builder().addStroke(GestureDescription.StrokeDescription(it, 0, duration)).build(), null, null)
            }
        }
    }

    /**
     * Without a thread mode, EventBus calls this on the posting thread.
     */
    @Subscribe
    fun onGlobalKeyEvent(event: GlobalKeyEvent) {
        performGlobalAction(event.key)
    }

    /**
     * Both overrides are required by AccessibilityService; this service reacts only to the
     * EventBus events.
     */
    override fun onAccessibilityEvent(event: AccessibilityEvent?) {}

    override fun onInterrupt() {}
}
