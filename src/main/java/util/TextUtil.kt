package util

import android.widget.EditText

object TextUtil {

    /** The text of a field without the spaces around it. */
    @JvmStatic
    fun getText(editText: EditText): String = editText.text.toString().trim()
}
