package id.obdelix.android.models.transaction

import com.google.gson.Gson
import id.obdelix.android.models.book.Book
import java.io.Serializable

/**
 * Sent whole as the body of an order; null fields are left out. A top-up sends its amount; an
 * order placed from its sheet sends its invoice as id, its price as the amount and its values.
 */
class RequestTransaction : Serializable {

    var key: String? = null
    var id: String? = null
    var payment_type: Int? = null
    var payment_amount: Double? = null
    var bank: String? = null
    var id_discount: String? = null
    var order: Book? = null

    fun json(): String = Gson().toJson(this)

}
