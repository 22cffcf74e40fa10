package id.obdelix.android.models.verify

import com.google.gson.Gson
import java.io.Serializable

/**
 * A vehicle verification: the face picture and the three document pictures.
 */
class Verify : Serializable {

    var id_verify: String? = null
    var type: String? = ""
    var img: String? = null
    var id_card: String? = null
    var driver_license: String? = null
    var vehicle_photo: String? = null
    var status: String? = ""

    fun json(): String = Gson().toJson(this)

}
