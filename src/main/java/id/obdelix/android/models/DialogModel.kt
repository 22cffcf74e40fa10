package id.obdelix.android.models

import java.io.Serializable

/**
 * One row of a picker: the id sent to the server and the text shown.
 */
class DialogModel : Serializable {

    var id: String? = null
    var value: String? = ""

}
