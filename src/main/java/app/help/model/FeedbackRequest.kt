/*
 * Holds one feedback message's fields; all five are required, non-null strings.
 */
package app.help.model

class FeedbackRequest(
    val url: String,
    val userEmail: String,
    val emailSubject: String,
    val feedbackContent: String,
    val toEmailID: String
)
