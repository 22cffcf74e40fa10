package id.obdelix.android.models

import com.google.gson.Gson
import java.io.Serializable

/**
 * One row of the second picker: id holds the code, value the name.
 */
class DialogModelTwo : Serializable {

    var id: String? = null
    var value: String? = ""

    fun json(): String = Gson().toJson(this)

}
