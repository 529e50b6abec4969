/*
 * Bridges the animator's end event to the session screen's reveal callback. Android also calls
 * onAnimationEnd after a cancel, so the callback runs in that case too.
 */
package app.util

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import com.fennetra.screenshare.session.view.SessionActivity

/** Tells the reveal's caller when the circular reveal of DeviceUtils.revealView has ended. */
class RevealAnimatorListener(private val callback: SessionActivity.RevealCallback) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        callback.onComplete()
    }
}
