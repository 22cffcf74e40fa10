package id.obdelix.android.utils

import android.app.Activity
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper

/**
 * Gets one location fix as soon as it is made: the last known position of the GPS or network
 * provider, else the next one reported. The key and mode arguments are not used by this provider.
 */
class LocationProvider(activity: Activity?, private val listener: LocationListener, apiKey: String, mode: String) {

    interface LocationListener {
        fun onSuccess(location: Location)
        fun onFailed(locationFailedEnum: LocationError)
    }

    enum class LocationError { NO_ACTIVITY, PROVIDER_DISABLED, PERMISSION_DENIED }

    init {
        val manager = activity?.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
        val provider = manager?.let {
            listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER).firstOrNull { p -> it.isProviderEnabled(p) }
        }
        when {
            manager == null -> listener.onFailed(LocationError.NO_ACTIVITY)
            provider == null -> listener.onFailed(LocationError.PROVIDER_DISABLED)
            else -> request(manager, provider)
        }
    }

    private fun request(manager: LocationManager, provider: String) {
        try {
            val last = manager.getLastKnownLocation(provider)
            if (last != null) {
                listener.onSuccess(last)
                return
            }
            manager.requestLocationUpdates(provider, 0L, 0f, object : android.location.LocationListener {
                override fun onLocationChanged(location: Location) {
                    manager.removeUpdates(this)
                    listener.onSuccess(location)
                }
            }, Looper.getMainLooper())
        } catch (e: SecurityException) {
            listener.onFailed(LocationError.PERMISSION_DENIED)
        }
    }
}
