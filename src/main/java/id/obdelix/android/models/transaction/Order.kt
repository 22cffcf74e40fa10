package id.obdelix.android.models.transaction

import com.google.gson.Gson
import java.io.Serializable

/**
 * The answer of a placed order: its invoice number.
 */
class Order : Serializable {

    var invoice: String? = null

    fun json(): String = Gson().toJson(this)

}
