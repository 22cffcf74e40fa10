/*
 * Holds one feed post, filled by Gson from JSON and written back by json().
 */
package id.obdelix.android.models.chat

import com.google.gson.Gson
import java.io.Serializable

/**
 * A post of the feed.
 */
class Chat : Serializable {

    var id: String? = null
    var full_name: String? = ""
    var img: String? = ""
    var detail: String? = ""
    var detail_images: String? = null
    var date: String? = ""
    /**
     * Keeps "0" when the JSON has no likes key.
     */
    var likes: String? = "0"

    fun json(): String = Gson().toJson(this)

}
