package id.obdelix.android.models.bank

import com.google.gson.Gson
import java.io.Serializable

/**
 * A bank account to transfer to, or a stockist; detail holds the account text or the stockist's
 * phone number.
 */
class Bank : Serializable {

    var id_bank: String? = null
    var name_bank: String? = ""
    var detail: String? = ""
    var img: String? = ""

    fun json(): String = Gson().toJson(this)

}
