package id.obdelix.android.feature.choosephotohelper

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import id.obdelix.android.R
import id.obdelix.android.callback.ChoosePhotoCallback
import java.io.File

/**
 * Lets the user take a photo with the camera or pick one from the gallery, asking for the
 * permission each needs, and hands the picked file's path to the callback; null only when the user
 * removes the photo. A cancelled pick or a refused permission calls nothing back, so the photo
 * already chosen stays. The screen forwards its activity and permission results here.
 */
class ChoosePhotoHelperAll private constructor(
    private val activity: Activity,
    private val callback: ChoosePhotoCallback<String>
) {

    private var photoFile: File? = null
    private var hasPhoto = false

    class Builder internal constructor(private val activity: Activity) {
        fun asFilePath(): Builder = this

        fun build(callback: ChoosePhotoCallback<String>): ChoosePhotoHelperAll = ChoosePhotoHelperAll(activity, callback)
    }

    fun showChooser() {
        val options = mutableListOf(activity.getString(R.string.lbl_camera), activity.getString(R.string.lbl_gallery))
        if (hasPhoto) options.add(activity.getString(R.string.lbl_remove_photo))
        AlertDialog.Builder(activity)
            .setTitle(R.string.lbl_choose_photo)
            .setItems(options.toTypedArray()) { dialog, which -> onPhotoOptionClick(this, dialog, which) }
            .show()
    }

    private fun openCamera() {
        if (!granted(Manifest.permission.CAMERA, REQUEST_CAMERA_PERMISSION)) return
        val file = File(File(activity.cacheDir, "photos").apply { mkdirs() }, "photo_" + System.currentTimeMillis() + ".jpg")
        photoFile = file
        val uri = FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", file)
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, uri)
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        activity.startActivityForResult(intent, REQUEST_CAMERA)
    }

    private fun openGallery() {
        val permission = if (Build.VERSION.SDK_INT >= 33) "android.permission.READ_MEDIA_IMAGES" else Manifest.permission.READ_EXTERNAL_STORAGE
        if (!granted(permission, REQUEST_GALLERY_PERMISSION)) return
        activity.startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_GALLERY)
    }

    /** True when the permission is held; otherwise asks for it and goes on in onRequestPermissionsResult. */
    private fun granted(permission: String, requestCode: Int): Boolean {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) return true
        ActivityCompat.requestPermissions(activity, arrayOf(permission), requestCode)
        return false
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        val allowed = grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
        when (requestCode) {
            REQUEST_CAMERA_PERMISSION -> if (allowed) openCamera()
            REQUEST_GALLERY_PERMISSION -> if (allowed) openGallery()
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_GALLERY) return
        val path = if (resultCode != Activity.RESULT_OK) null
        else if (requestCode == REQUEST_CAMERA) photoFile?.takeIf { it.exists() }?.path
        else data?.data?.let { copy(it) }
        if (path == null) return
        hasPhoto = true
        callback.onChoose(path)
    }

    /** The gallery hands a content address: the picture is copied to a file of our own. */
    private fun copy(uri: Uri): String? {
        val input = activity.contentResolver.openInputStream(uri) ?: return null
        val file = File(File(activity.cacheDir, "photos").apply { mkdirs() }, "picked_" + System.currentTimeMillis() + ".jpg")
        input.use { source -> file.outputStream().use { source.copyTo(it) } }
        return file.path
    }

    companion object {
        private const val REQUEST_CAMERA = 7501
        private const val REQUEST_GALLERY = 7502
        private const val REQUEST_CAMERA_PERMISSION = 7503
        private const val REQUEST_GALLERY_PERMISSION = 7504

        @JvmStatic
        fun with(activity: Activity): Builder = Builder(activity)

        /** The chooser's options: 0 camera, 1 gallery, 2 remove the photo. */
        @JvmStatic
        fun onPhotoOptionClick(helper: ChoosePhotoHelperAll, dialog: DialogInterface, which: Int) {
            dialog.dismiss()
            when (which) {
                0 -> helper.openCamera()
                1 -> helper.openGallery()
                else -> {
                    helper.hasPhoto = false
                    helper.callback.onChoose(null)
                }
            }
        }
    }
}
