/*
 * Three navigation callbacks; only the answer page needs an argument, a URL that may be null.
 */
package app.help

/** Implemented by SettingsActivity: the settings pages ask it to open Help, Feedback and an FAQ answer. */
interface SettingsListener {
    fun showHelpQuestion()
    fun showFeedback()
    fun showHelpAnswer(faqAnswerURL: String?)
}
