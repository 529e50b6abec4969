/*
 * One Gson-mapped FAQ entry; either text is null when missing.
 */
package app.help.model

import com.google.gson.annotations.SerializedName

data class Item(
    @SerializedName("_question")
    val question: String? = null,
    @SerializedName("_answer")
    val answer: String? = null
)
