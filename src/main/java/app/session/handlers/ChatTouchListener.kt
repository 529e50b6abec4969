/*
 * Lets the chat input field scroll its own text: while a finger is on it, the parent is stopped
 * from taking the touch, and it is released when the finger lifts.
 */
package app.session.handlers

import android.view.MotionEvent
import android.view.View
import com.fennetra.screenshare.R

/**
 * This object allow user to scroll inside EditText
 */
object ChatTouchListener : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (v.id == R.id.edt_chat) {
            v.parent.requestDisallowInterceptTouchEvent(true)
            // ACTION_MASK strips the pointer-index bits, so the action compares correctly during
            // multi-touch.
            when (event.action and MotionEvent.ACTION_MASK) {
                MotionEvent.ACTION_UP -> {
                    v.parent.requestDisallowInterceptTouchEvent(false)
                }
            }
        }
        // Returning false leaves the event to the view itself, so typing and scrolling still work.
        return false
    }
}
