/*
 * Carries a type code and message text, compared by value, so equal type and msg give equal events
 * and equal hashes.
 */
package app.event

class ChatEvent(val type: Int = 0, val msg: String = "") {
    override fun equals(obj: Any?): Boolean {
        return this === obj || obj is ChatEvent && this.type == obj.type && this.msg == obj.msg
    }

    override fun hashCode(): Int {
        return type * 31 + msg.hashCode()
    }

    override fun toString(): String {
        return "ChatReceiveEvent(type=$type, msg=$msg)"
    }
}
