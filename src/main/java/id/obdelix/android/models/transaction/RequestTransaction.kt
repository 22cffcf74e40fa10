package id.obdelix.android.models.transaction

import com.google.gson.Gson
import java.io.Serializable

/**
 * Sent whole as the body of an order; null fields are left out.
 */
class RequestTransaction : Serializable {

    var key: String? = null
    var id: String? = null
    var payment_type: Int? = null
    var payment_amount: Double? = null
    var bank: String? = null
    var id_discount: String? = null

    fun json(): String = Gson().toJson(this)

}
