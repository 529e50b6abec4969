package app.common.input.keys

import android.widget.EditText
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/** The app's small text, comparison and socket-client helpers. */
object ClientUtils {
    /** The text of the field, "" when it has none. */
    @JvmStatic
    fun getText(editText: EditText?): String = editText?.text?.toString() ?: ""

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
}
