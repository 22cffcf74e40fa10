package id.obdelix.android.models.transaction

import com.google.gson.Gson
import java.io.Serializable

/**
 * A top-up in the balance history: its invoice, date, amount and status.
 */
class Transaction : Serializable {

    var no_invoice: String? = null
    var date: String? = ""
    var totallast: String? = ""
    var status: String? = ""

    fun json(): String = Gson().toJson(this)

}
