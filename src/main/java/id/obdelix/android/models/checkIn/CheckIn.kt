/*
 * Holds one check-in record as mutable string fields and renders itself as JSON with Gson.
 */
package id.obdelix.android.models.checkIn

import com.google.gson.Gson
import java.io.Serializable

class CheckIn : Serializable  {

    /**
     * Only this field starts as null; Gson skips null fields by default, so json() omits it until
     * set.
     */
    var id_customer: String? = null
    var name_customer: String? = ""
    var no_invoice: String? = ""
    var route: String? = ""
    var operator: String? = ""
    var date: String? = ""
    var location: String? = ""
    var pax: String? = ""
    var img: String? = ""
    var status: String? = ""

    fun json(): String = Gson().toJson(this)

}
