package id.obdelix.android.feature.topup.data

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup

/**
 * Saves a picture of the receipt to the device's pictures.
 */
object ReceiptImage {

    /**
     * Draws the whole content of the view (the first child of a scroll view) and stores it as a
     * PNG; gives its address, or null when it could not be stored.
     */
    @JvmStatic
    fun save(context: Context, view: View): Uri? {
        val content = (view as? ViewGroup)?.takeIf { it.childCount > 0 }?.getChildAt(0) ?: view
        val bitmap = Bitmap.createBitmap(content.width.coerceAtLeast(1), content.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        content.draw(Canvas(bitmap))
        val values = ContentValues()
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "receipt_" + System.currentTimeMillis() + ".png")
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png")
        val uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return null
        context.contentResolver.openOutputStream(uri)?.use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return uri
    }
}
