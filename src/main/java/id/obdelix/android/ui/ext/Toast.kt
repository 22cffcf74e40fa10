package id.obdelix.android.ui.ext

import android.content.Context
import android.widget.Toast

fun Any.toast(context: Context, message: String) {
    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
}

/**
 * The same toast, for callers that name the receiver as a first argument.
 */
@JvmName("toastFor")
fun toast(receiver: Any?, context: Context, message: String) {
    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
}
