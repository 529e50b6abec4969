/*
 * Owns at most one marker view in the window manager. showOverlay replaces any earlier marker and
 * starts a 500 ms main-thread timer. moveTarget repositions the current marker, and removeOverlay
 * takes it away. A caller that sets dismissPending before the timer fires has the marker removed
 * when it fires. After that, isDelayElapsed is true and only an explicit removeOverlay call
 * removes it.
 */
package app.host.json

import android.content.Context
import android.graphics.Color
import android.graphics.PixelFormat
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.WindowManager

/**
 * A marker over other apps where the viewer touches while remote control is not ready yet: shown on
 * press, moved while pressed, removed on release once it has been seen for [DELAY_MS].
 */
class TouchPointerOverlay(private val context: Context) {
    @JvmField
    var dismissPending = false
    var isDelayElapsed = false
        private set
    private var view: View? = null
    private val handler = Handler(Looper.getMainLooper())
    private val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

    /**
     * The size is in raw pixels, and x and y are shifted by half of it so the marker is centred on
     * the touch: x 200 gives a left edge of 176. The overlay window type needs the
     * draw-over-other-apps permission, and FLAG_NOT_TOUCHABLE lets touches pass through to the app
     * below.
     */
    private fun params(x: Int, y: Int) = WindowManager.LayoutParams(
        SIZE, SIZE, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
        PixelFormat.TRANSLUCENT
    ).apply {
        gravity = Gravity.TOP or Gravity.START
        this.x = x - SIZE / 2
        this.y = y - SIZE / 2
    }

    fun showOverlay(x: Int, y: Int) {
        // Removes the old marker and cancels its pending timer first, so a new press restarts the
        // wait and an old timer cannot remove the new marker.
        removeOverlay()
        handler.removeCallbacksAndMessages(null)
        isDelayElapsed = false
        dismissPending = false
        view = View(context).apply { setBackgroundColor(Color.argb(128, 255, 64, 0)) }
        windowManager.addView(view, params(x, y))
        handler.postDelayed({
            isDelayElapsed = true
            if (dismissPending) removeOverlay()
        }, DELAY_MS)
    }

    /**
     * Does nothing when no marker is shown.
     */
    fun moveTarget(x: Int, y: Int) {
        view?.let { windowManager.updateViewLayout(it, params(x, y)) }
    }

    fun removeOverlay() {
        view?.let { windowManager.removeView(it) }
        view = null
    }

    companion object {
        private const val SIZE = 48
        private const val DELAY_MS = 500L
    }
}
