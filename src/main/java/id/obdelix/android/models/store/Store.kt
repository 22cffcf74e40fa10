package id.obdelix.android.models.store

import com.google.gson.Gson
import java.io.Serializable

/**
 * A driver's store; status "1" means off duty, so the home screen offers going on duty.
 */
class Store : Serializable {

    var id_store: String? = null
    var name_store: String? = ""
    var status: String? = ""

    fun json(): String = Gson().toJson(this)

}
