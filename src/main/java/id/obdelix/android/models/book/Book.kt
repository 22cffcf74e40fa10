package id.obdelix.android.models.book

import com.google.gson.Gson
import java.io.Serializable

/**
 * The price breakdown of an order, as the order sheets show it.
 */
class Book : Serializable {

    var name_pickup: String? = ""
    var name_dest: String? = ""
    var add_pickup: String? = ""
    var add_dest: String? = ""
    var duration: String? = ""
    var distance: String? = ""
    var distancemeter: String? = ""
    var subtotal: String? = ""
    var totaldriver: String? = ""
    var id_store: String? = ""
    var admin: String? = ""
    var price: String? = ""
    var type: String? = ""
    var balance: String? = ""
    var no_invoice: String? = ""
    var status: String? = ""
    var detailstat: String? = ""
    var payment: String? = ""
    var sender: String? = ""
    var phonesender: String? = ""
    var receiver: String? = ""
    var phonereceiver: String? = ""
    var name_goods: String? = ""
    var name_weigth: String? = ""
    var fee: String? = ""
    var latitude: String? = ""
    var longitude: String? = ""
    var discount: String? = ""

    /** The stops between pickup and destination, each with name, location, latitude and longitude. */
    var routes: ArrayList<HashMap<String, String>>? = null

    fun json(): String = Gson().toJson(this)

}
