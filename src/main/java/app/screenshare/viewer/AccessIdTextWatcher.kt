/*
 * Keeps the access-ID field in the form of three groups of three digits separated by spaces, and
 * mirrors the field's state into the activity's UI. afterTextChanged checks the text and, when it
 * breaks that form, rebuilds it from its first nine digits. onTextChanged enables the connect
 * button once the text reaches eleven characters, the full formatted length, and toggles the
 * dropdown and clear controls.
 */
package app.screenshare.viewer

import android.text.Editable
import android.view.View
import app.util.BaseTextWatcher
import com.fennetra.screenshare.viewer.ViewShareActivity

class AccessIdTextWatcher(private val activity: ViewShareActivity) : BaseTextWatcher() {
    private val groupSize = 3
    override fun afterTextChanged(editable: Editable?) {
        // valid: at most 11 characters, a space at every fourth position and digits elsewhere
        var valid = editable!!.length <= 11
        for (i in 0 until editable.length) {
            val chr = editable[i]

            valid = if (i > 0 && (i + 1) % 4 == 0) {
                valid && ' ' == chr
            } else {
                valid && Character.isDigit(chr)
            }

        }

        if (!valid) { // keep only the first digits and regroup them with spaces
            val initSpot = editable.length
            // Unused slots stay the zero char, which the loop below takes as the end of the
            // collected digits.
            val digits = CharArray(groupSize * 3);
            var index = 0;
            var count = 0;
            while (index < editable.length && count < groupSize * 3) {

                val current = editable[index];
                if (Character.isDigit(current)) {
                    digits[count++] = current;
                }

                index++

            }
            val builder = StringBuilder();
            for (i in 0 until groupSize * 3) {
                if (digits[i] != 0.toChar()) {
                    builder.append(digits[i])
                    // A space follows the third and sixth digits but never the ninth, so nine
                    // digits give 123 456 789, eleven characters.
                    if ((i > 0) && (i < (groupSize * 3) - 1) && (((i + 1) % groupSize) == 0)) {
                        builder.append(' ');
                    }
                }
            }
            val result = builder.toString();
            // Replacing the text fires this watcher again, but the rebuilt text passes the check,
            // so the second pass leaves it alone. For example, typing 1234 fails at position 3 and
            // becomes 123 4.
            editable.replace(0, initSpot, result);
        }
    }

    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
        if (text!!.isNotEmpty()) {
            activity.setConnectButtonEnabled(text.length >= 11)
            activity.setDropDownVisible(true)
        } else {
            activity.setConnectButtonEnabled(false)
            activity.setDropDownVisible(false)

            val showLayout = activity.accessIdHistory.isNotEmpty()
            with(activity.binding) {
                layoutDropDown.visibility = if (showLayout) View.VISIBLE else View.GONE
                separator.visibility = if (showLayout) View.VISIBLE else View.GONE
                ibDropDownIcon.visibility = if (!showLayout) View.GONE else View.VISIBLE
                ibClear.visibility = View.GONE
            }
        }
    }
}
