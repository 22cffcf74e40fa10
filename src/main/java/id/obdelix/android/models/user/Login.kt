package id.obdelix.android.models.user

import com.google.gson.Gson
import java.io.Serializable

/**
 * The answer of a login: the session key and the store settings kept with it.
 */
class Login : Serializable {

    var key: String? = null
    var full_name: String? = ""
    var img: String? = ""
    var currency: String? = ""
    var typestore: String? = ""
    var decimal: String? = ""
    var id_store: String? = ""

    fun json(): String = Gson().toJson(this)

}
