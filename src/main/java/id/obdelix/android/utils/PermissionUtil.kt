/*
 * Both public checks go through check, which tests each permission with ContextCompat. When one is
 * missing, it registers a one-off launcher on the activity's result registry, launches the
 * request, and unregisters the launcher inside its own callback.
 */
package id.obdelix.android.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import id.obdelix.android.callback.PermissionCallback

/**
 * Calls onSuccess at once when the permissions are held; otherwise asks for them and answers when
 * the user has decided. A context that is no activity cannot ask, and gets onFailed.
 */
class PermissionUtil(private val context: Context) {

    fun checkCameraPermission(callback: PermissionCallback) {
        check(arrayOf(Manifest.permission.CAMERA), callback)
    }

    fun checkLocationPermission(callback: PermissionCallback) {
        check(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), callback)
    }

    private fun check(permissions: Array<String>, callback: PermissionCallback) {
        // Every listed permission must be held, so holding coarse location alone still launches a
        // request.
        if (permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }) {
            callback.onSuccess()
            return
        }
        val activity = context as? ComponentActivity
        if (activity == null) {
            callback.onFailed()
            return
        }
        var launcher: ActivityResultLauncher<Array<String>>? = null
        // Registering on the registry with an explicit key needs no lifecycle owner. The static
        // counter gives each request its own key.
        launcher = activity.activityResultRegistry.register(
            "permission" + requests++, ActivityResultContracts.RequestMultiplePermissions()
        ) { result ->
            launcher?.unregister()
            // The launcher is unregistered first so its key is freed. An empty result counts as
            // refused.
            if (result.isNotEmpty() && result.values.all { it }) callback.onSuccess() else callback.onFailed()
        }
        launcher.launch(permissions)
    }

    companion object {
        private var requests = 0
    }
}
