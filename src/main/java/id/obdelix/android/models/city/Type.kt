/*
 * Holds one type entry with id, name and code, serialized with Gson.
 */
package id.obdelix.android.models.city

import com.google.gson.Gson
import java.io.Serializable

class Type : Serializable {

    var id_type : String? = null
    var name_type: String? = ""
    var code_type: String? = ""


    fun json(): String = Gson().toJson(this)

}
