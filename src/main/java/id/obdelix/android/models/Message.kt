package id.obdelix.android.models

import com.google.gson.Gson
import java.io.Serializable

/**
 * The answer of the calls that only report: the server's text.
 */
class Message : Serializable {

    var message: String = ""

    fun json(): String = Gson().toJson(this)

}
