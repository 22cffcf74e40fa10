/*
 * Holds one route for a car, with departure and destination places, details and hours, driver and
 * seat, all as nullable strings, serialized with Gson.
 */
package id.obdelix.android.models.city

import com.google.gson.Gson
import java.io.Serializable

class Route : Serializable {

    var id_route: String? = null
    var name_car: String? = ""
    var plate: String? = ""
    var departure: String? = ""
    var destination: String? = ""
    var id_car: String? = ""
    var departure_detail: String? = ""
    var destination_detail: String? = ""
    var departure_hour: String? = ""
    var destination_hour: String? = ""
    var driver: String? = ""
    var seat: String? = ""

    fun json(): String = Gson().toJson(this)

}
