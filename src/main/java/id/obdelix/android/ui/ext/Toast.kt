/*
 * Shows a short toast; any object may call it, and the receiver is unused.
 */
package id.obdelix.android.ui.ext

import android.content.Context
import android.widget.Toast

fun Any.toast(context: Context, message: String) {
    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
}
