package id.obdelix.android.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.AsyncTask
import java.io.File
import java.io.FileOutputStream

/**
 * Writes a smaller JPEG copy of the picture at the given path and hands its path to
 * onPostExecute. When the picture cannot be read the path handed on is "", which has no file.
 */
@Suppress("DEPRECATION")
open class ImageCompression(private val context: Context) : AsyncTask<String, Void, String>() {

    override fun doInBackground(vararg params: String): String {
        val path = params[0]
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return ""

        var sampleSize = 1
        while (maxOf(bounds.outWidth, bounds.outHeight) / sampleSize > MAX_SIDE) sampleSize *= 2
        val bitmap = BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sampleSize })
            ?: return ""

        val file = File(context.cacheDir, "compressed_" + System.currentTimeMillis() + ".jpg")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, it) }
        bitmap.recycle()
        return file.absolutePath
    }

    override fun onPostExecute(imagePath: String) {
    }

    companion object {
        private const val MAX_SIDE = 1280
        private const val QUALITY = 80
    }
}
