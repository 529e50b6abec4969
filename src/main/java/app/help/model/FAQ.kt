/*
 * Gson root of the FAQ document; tree stays null if absent.
 */
package app.help.model

import com.google.gson.annotations.SerializedName

data class FaqDocument(
    @SerializedName("tree")
    val tree: Tree? = null
)
