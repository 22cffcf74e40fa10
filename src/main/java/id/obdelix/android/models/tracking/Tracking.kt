package id.obdelix.android.models.tracking

import com.google.gson.Gson
import java.io.Serializable

/**
 * An order as the tracking map shows it: people, places, coordinates and status. locpicka and
 * locpickb are the pickup's latitude and longitude, locdesa and locdesb the destination's.
 */
class Tracking : Serializable {

    var totaldriver: String? = ""
    var name_pickup: String? = ""
    var name_dest: String? = ""
    var add_pickup: String? = ""
    var add_dest: String? = ""
    var duration: String? = ""
    var distance: String? = ""
    var distancemeter: String? = ""
    var price: String? = ""
    var type: String? = ""
    var receiver: String? = ""
    var phonereceiver: String? = ""
    var name_goods: String? = ""
    var name_weigth: String? = ""
    var full_name: String? = ""
    var phone_number: String? = ""
    var img: String? = ""
    var imguser: String? = ""
    var plate: String? = ""
    var no_invoice: String? = ""
    var sender: String? = ""
    var phonesender: String? = ""
    var chat: String? = ""
    var status: String? = ""
    var latitude: String? = ""
    var longitude: String? = ""
    var locpicka: String? = ""
    var locpickb: String? = ""
    var locdesa: String? = ""
    var locdesb: String? = ""

    /** The stops between pickup and destination, each with name, location, latitude and longitude. */
    var routes: ArrayList<HashMap<String, String>>? = null

    fun json(): String = Gson().toJson(this)

}
