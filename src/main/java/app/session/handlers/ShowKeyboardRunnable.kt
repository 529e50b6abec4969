package app.session.handlers

import android.view.inputmethod.InputMethodManager
import com.fennetra.screenshare.session.view.ChatActivity

/**
 * A Runnable to show the soft keyboard for the chat input field
 */
class ShowKeyboardRunnable(activity: ChatActivity) : Runnable {

    private val activity: ChatActivity

    /**
     * The activity is held so that run() can reach its input method manager and chat field later.
     */
    init {
        this.activity = activity
    }

    override fun run() {
        // inputMethodManager must be non-null by the time this runs, or the !! throws. SHOW_FORCED
        // keeps the keyboard up until it is hidden explicitly.
        activity.inputMethodManager!!.showSoftInput(activity.binding.edtChat, InputMethodManager.SHOW_FORCED)
    }
}
