/*
 * One discount as Gson reads it; id_discount stays null until set.
 */
package id.obdelix.android.models.discount

import com.google.gson.Gson
import java.io.Serializable

class Discount : Serializable {

    var id_discount: String? = null
    var discount: String? = ""

    fun json(): String = Gson().toJson(this)

}
