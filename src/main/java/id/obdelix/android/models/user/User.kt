/*
 * One account as Gson reads it. json() writes the fields back, leaving out id_user while it is
 * null.
 */
package id.obdelix.android.models.user

import com.google.gson.Gson
import java.io.Serializable

/**
 * A user or driver account, with the store data the home screen shows.
 */
class User : Serializable {

    var id_user: String? = null
    var full_name: String? = ""
    var username: String? = ""
    var email: String? = ""
    var phone_number: String? = ""
    var address: String? = ""
    var ahliwaris: String? = ""
    var upline: String? = ""
    var img: String? = ""
    /**
     * saldo, omset and the other amounts are strings, so a caller must parse them before doing any
     * arithmetic.
     */
    var saldo: String? = ""
    var autobid: String? = ""
    var name_store: String? = ""
    var img_store: String? = ""
    var omset: String? = ""
    var description: String? = ""
    var created_at: String? = ""
    var status: String? = ""
    var chat: String? = ""
    var active: String? = ""
    var maps: String? = ""

    fun json(): String = Gson().toJson(this)

}
