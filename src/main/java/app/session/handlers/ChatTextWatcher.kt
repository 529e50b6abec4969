/*
 * Keeps the chat send button's colour and clickability in step with whether the input holds any
 * non-whitespace text. It also sends a typing status over the activity's socket each time the
 * input switches between empty and non-empty. Two flags on the activity, isTypingEventSent and
 * isTypingStoppedEventSent, make each status go out once per switch rather than on every
 * keystroke, and both sends also require isChatActive.
 */
package app.session.handlers

import androidx.core.content.ContextCompat
import com.fennetra.screenshare.R
import com.fennetra.screenshare.session.view.ChatActivity
import app.util.BaseTextWatcher

/**
 * A Text Changed Listener for Chat Feature.
 * This handles the enabling and disabling of send button.
 * Also sends an event when the input becomes non-empty or empty again.
 */
class ChatTextWatcher(private val activity: ChatActivity) : BaseTextWatcher() {
    override fun beforeTextChanged(
        s: CharSequence?,
        start: Int,
        count: Int,
        after: Int
    ) {
        // Greys the button before every edit; onTextChanged then restores the theme colour if text
        // remains.
        activity.binding.btnChatSend.setTextColor(
            ContextCompat.getColor(
                activity,
                R.color.chatSendButtonDisabled
            )
        )
    }

    override fun onTextChanged(
        s: CharSequence?,
        start: Int,
        before: Int,
        count: Int
    ) {
        // Trimming makes input of only spaces count as empty, so "   " disables sending and takes
        // the stopped branch.
        if (s.toString().trim().isNotEmpty()) {
            // Clearing this flag re-arms the -6 status for the next time the field empties.
            activity.isTypingStoppedEventSent = false
            if (!activity.isTypingEventSent && activity.isChatActive) {
                // Sent only once per run of non-empty input, because the flag set next blocks
                // repeats until the else branch clears it.
                activity.mSocket.sendChatStatus(-5)
                activity.isTypingEventSent = true
            }
            activity.binding.btnChatSend.setTextColor(
                ContextCompat.getColor(
                    activity,
                    R.color.appTheme
                )
            )
            activity.binding.btnChatSend.isClickable = true
        } else {
            activity.isTypingEventSent = false
            if (!activity.isTypingStoppedEventSent && activity.isChatActive) {
                activity.mSocket.sendChatStatus(-6)
                activity.isTypingStoppedEventSent = true
            }
            activity.binding.btnChatSend.setTextColor(
                ContextCompat.getColor(
                    activity,
                    R.color.chatSendButtonDisabled
                )
            )
            activity.binding.btnChatSend.isClickable = false
        }
    }
}
