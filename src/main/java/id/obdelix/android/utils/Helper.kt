package id.obdelix.android.utils

import android.content.Context
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

object Helper {

    /**
     * Rewrites a date from one pattern into another; a value that does not parse is returned as it
     * is.
     */
    @JvmStatic
    fun getDateFormat(context: Context, value: String, fromPattern: String, toPattern: String): String {
        return try {
            val date = SimpleDateFormat(fromPattern, Locale.getDefault()).parse(value) ?: return value
            SimpleDateFormat(toPattern, Locale.getDefault()).format(date)
        } catch (e: ParseException) {
            value
        }
    }
}
