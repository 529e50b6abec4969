/*
 * Mutable chat entry; text and integer type required, time nullable.
 */
package remote.session.data

data class ChatMessageData(
    var messageText : String,
    var messageType : Int,
    var messageTime : String?,
)
