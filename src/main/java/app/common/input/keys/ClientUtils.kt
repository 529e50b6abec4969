/*
 * Stateless helpers shared by the viewer and host code. They read a field's text with null mapped
 * to "", compare nullable strings, apply fixed timeouts to an OkHttp builder, group an ID for
 * display, and map Android key codes to keysyms for the remote session.
 */
package app.common.input.keys

import android.view.KeyEvent
import android.widget.EditText
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/** The app's small text, comparison and socket-client helpers. */
object ClientUtils {
    /** The text of the field, "" when it has none. */
    @JvmStatic
    fun getText(editText: EditText?): String = editText?.text?.toString() ?: ""

    /**
     * Uses Kotlin's null-aware equality: two nulls are equal, but null and "" are not.
     */
    @JvmStatic
    fun isEqual(first: String?, second: String?): Boolean = first == second

    /** The client of the broker and proxy WebSockets: the same timeouts as the viewer's broker socket. */
    @JvmStatic
    fun buildClient(builder: OkHttpClient.Builder): OkHttpClient =
        builder.connectTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build()

    /** Groups an ID in threes as both sides show it: "123456789" -> "123 456 789". */
    @JvmStatic
    fun formatId(id: String): String = id.chunked(3).joinToString(" ")

    /**
     * X11 keysym of an Android key code (RPCKeypad, the session's keys): letters, digits, editing and
     * navigation keys, modifiers, F1..F12 (65470..65481); Home 400 and App switch 500 are the host's own
     * codes, Back goes as Escape. -1 when the key has none.
     */
    @JvmStatic
    fun toKeySym(keyCode: Int): Int = when (keyCode) {
        in KeyEvent.KEYCODE_A..KeyEvent.KEYCODE_Z -> 'a'.code + keyCode - KeyEvent.KEYCODE_A
        in KeyEvent.KEYCODE_0..KeyEvent.KEYCODE_9 -> '0'.code + keyCode - KeyEvent.KEYCODE_0
        in KeyEvent.KEYCODE_F1..KeyEvent.KEYCODE_F12 -> 65470 + keyCode - KeyEvent.KEYCODE_F1
        KeyEvent.KEYCODE_SPACE -> 0x20
        KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_NUMPAD_ENTER -> 0xff0d
        KeyEvent.KEYCODE_DEL -> 0xff08
        KeyEvent.KEYCODE_FORWARD_DEL -> 0xffff
        KeyEvent.KEYCODE_TAB -> 0xff09
        KeyEvent.KEYCODE_ESCAPE, KeyEvent.KEYCODE_BACK -> 0xff1b
        KeyEvent.KEYCODE_DPAD_LEFT -> 0xff51
        KeyEvent.KEYCODE_DPAD_UP -> 0xff52
        KeyEvent.KEYCODE_DPAD_RIGHT -> 0xff53
        KeyEvent.KEYCODE_DPAD_DOWN -> 0xff54
        KeyEvent.KEYCODE_PAGE_UP -> 0xff55
        KeyEvent.KEYCODE_PAGE_DOWN -> 0xff56
        KeyEvent.KEYCODE_MOVE_HOME -> 0xff50
        KeyEvent.KEYCODE_MOVE_END -> 0xff57
        KeyEvent.KEYCODE_INSERT -> 0xff63
        // Left and right modifiers map to the same keysym, so the host cannot tell which side was
        // pressed.
        KeyEvent.KEYCODE_SHIFT_LEFT, KeyEvent.KEYCODE_SHIFT_RIGHT -> 0xffe1
        KeyEvent.KEYCODE_CTRL_LEFT, KeyEvent.KEYCODE_CTRL_RIGHT -> 0xffe3
        KeyEvent.KEYCODE_ALT_LEFT, KeyEvent.KEYCODE_ALT_RIGHT -> 0xffe9
        KeyEvent.KEYCODE_META_LEFT, KeyEvent.KEYCODE_META_RIGHT -> 0xffeb
        KeyEvent.KEYCODE_HOME -> 400
        KeyEvent.KEYCODE_APP_SWITCH -> 500
        else -> -1
    }
}
