/*
 * Gson wrapper holding the FAQ entries under the "item" key.
 */
package app.help.model

import com.google.gson.annotations.SerializedName

data class Tree(
    @SerializedName("item")
    val item: ArrayList<Item>? = null
)
