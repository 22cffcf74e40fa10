package id.obdelix.android.feature.book.detail

import org.osmdroid.util.GeoPoint

internal object PointsParam {
    /**
     * Writes latitude before longitude, e.g. latitude = 1.5 and longitude = 2.5 give "point=1.5,2.5".
     */
    val transform: (GeoPoint) -> CharSequence = { "point=${it.latitude},${it.longitude}" }
}
