/*
 * One news item or banner, filled by Gson. json() leaves out id_news while it is null.
 */
package id.obdelix.android.models.news

import com.google.gson.Gson
import java.io.Serializable

class News : Serializable {

    var id_news: String? = null
    var title: String? = ""
    var img: String? = ""
    var detail: String? = ""
    var date: String? = ""

    fun json(): String = Gson().toJson(this)

}
