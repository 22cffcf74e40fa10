/*
 * Store type record that the typestore list call deserializes into; set fills id_typestore, name
 * and inc, and json() writes it back out with Gson.
 */
package id.obdelix.android.models.typestore

import com.google.gson.Gson
import java.io.Serializable

class TypeStore : Serializable {

    var id_typestore: String? = null
    var name: String? = ""
    var detail: String? = ""
    var inc: String? = "0"

    fun set(id_typestore: String, name: String, increment: String){

        this.id_typestore = id_typestore
        this.name = name
        this.inc = increment

    }

    /**
     * Gson omits null fields by default, so id_typestore is absent from the output until it has
     * been assigned.
     */
    fun json(): String = Gson().toJson(this)

}
