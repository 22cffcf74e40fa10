/*
 * Request body that getToken and getTokenDevice both post; json() serializes it with Gson, which
 * by default drops every field still null.
 */
package id.obdelix.android.models.user

import com.google.gson.Gson
import java.io.Serializable

class RequestLogout : Serializable {
    var device: String? = null
    var token: String? = null
    var key: String? = null
    var id: String? = null
    var type: String? = null

    var latitude: Double? = null
    var longitude: Double? = null

    fun json(): String = Gson().toJson(this)

}
