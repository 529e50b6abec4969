/*
 * Clears a TextInputLayout's error state as soon as its text is edited, so a validation message
 * disappears once the user starts correcting the input.
 */
package app.util

import android.text.Editable
import android.text.TextWatcher
import com.google.android.material.textfield.TextInputLayout

class ErrorClearWatcher(private val textInputLayout: TextInputLayout) : TextWatcher {
    override fun afterTextChanged(editable: Editable) {
        // Disabling the error also drops the space reserved for the message.
        textInputLayout.isErrorEnabled = false
        textInputLayout.error = ""

    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
}
