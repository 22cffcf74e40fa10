package id.obdelix.android.models.order

import com.google.gson.Gson
import java.io.Serializable

/**
 * An order on the home screen. title carries the order's id, type its kind; a promo has only img.
 */
class Order : Serializable {

    var title: String? = null
    var type: String? = ""
    var img: String? = null
    var name_pickup: String? = ""
    var name_dest: String? = ""
    var price: String? = ""
    var status: String? = ""

    fun json(): String = Gson().toJson(this)

}
