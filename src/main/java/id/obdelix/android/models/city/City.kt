/*
 * Holds one city entry with id and name, serialized with Gson.
 */
package id.obdelix.android.models.city

import com.google.gson.Gson
import java.io.Serializable

class City : Serializable  {

    var id_city : String? = null
    var name_city: String? = ""


    fun json(): String = Gson().toJson(this)

}
