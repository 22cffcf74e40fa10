/*
 * Gson reads the detail answer into a receipt object and a list of lines.
 */
package id.obdelix.android.models.transaction

import com.google.gson.Gson
import java.io.Serializable

/**
 * A top-up transaction: its receipt (struk) and its lines (data).
 */
class DetailTransaction : Serializable {

    var struk: Struk? = null
    var data: List<Data>? = null

    /**
     * The nested types are Serializable too, because the outer object holds them and Java
     * serialization needs every reachable object to be Serializable.
     */
    class Struk : Serializable {
        var no_invoice: String? = null
        var name_customer: String? = null
        var totallast: String? = null
        var date: String? = null
        var payment: String? = null
        var status: String? = null
        var due_date: String? = null
    }

    class Data : Serializable {
        var name_product: String? = ""
        var qty: String? = ""
        var price: String? = ""
    }

    fun json(): String = Gson().toJson(this)

}
