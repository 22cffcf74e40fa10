package util

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.File

/**
 * The parts of the multipart calls: plain text values, and the picture sent as "img".
 */
object RequestBodies {

    @JvmStatic
    fun text(value: String): RequestBody = value.toRequestBody("text/plain".toMediaType())

    /**
     * A missing or absent file is sent as an empty "img" value.
     */
    @JvmStatic
    fun file(path: String?): MultipartBody.Part {
        val file = path?.let { File(it) }
        if (file == null || !file.exists()) return MultipartBody.Part.createFormData("img", "")
        return MultipartBody.Part.createFormData("img", file.name, file.asRequestBody("image/*".toMediaType()))
    }
}
