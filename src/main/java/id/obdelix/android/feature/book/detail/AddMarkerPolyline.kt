/*
 * Draws a route and its markers on the detail screen's osmdroid map. The drawn objects are kept in
 * fields of DetailActivity so that the next call can remove or reuse them. addPolyline resets the
 * stop markers and the route folder, then passes the road points to the activity's polyline
 * methods. It then builds one marker per route point: the first is the driver with a pulse circle,
 * and the rest are numbered stops ending in a stop icon. The info-window methods set a tapped
 * marker's texts, close other info windows and center the map on it at zoom 17.
 */
package id.obdelix.android.feature.book.detail

import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import id.obdelix.android.R
import org.osmdroid.util.BoundingBox
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.FolderOverlay
import org.osmdroid.views.overlay.Marker

internal object AddMarkerPolyline {
/**
 * routePoints holds the driver first and then the stops in order, while polyPoints is the road
 * geometry that is drawn between them.
 */
fun addPolyline(activity: DetailActivity,polyPoints: List<GeoPoint>, locdes: GeoPoint, routePoints:List<GeoPoint>, driver:GeoPoint) {
        // Only stop markers are removed here; the driver marker and pulse circle live in their own
        // fields so they can be moved or replaced below.
        activity.activeMarkers.forEach { activity.osmMap?.overlays?.remove(it) }
    activity.activeMarkers.clear()

    // The folder goes in at overlay index 0, so it draws beneath the markers added later; on later
    // calls it is emptied and reused instead.
    if (activity.activePolyline == null) {
        activity.activePolyline = FolderOverlay()
        activity.osmMap?.overlays?.add(0, activity.activePolyline)
    } else {
        activity.activePolyline?.items?.clear()
    }

    activity.drawAnimatedPolyline(polyPoints,locdes)
    // The `!!` holds because the branch above either created the folder or kept the existing one.
    activity.animatePolylineSegmented(polyPoints,activity.activePolyline!!)

    val markerColors = listOf(
        Color.parseColor("#4F6D7A"), // slate blue
        Color.parseColor("#56A3A6"), // deep teal
        Color.parseColor("#7BDFF2"), // light cyan
        Color.parseColor("#A27E6F"), // muted brown
        Color.parseColor("#6D6875"), // dusty violet
        Color.parseColor("#B5838D")  // muted rose
    )

    routePoints.forEachIndexed { index, point ->
        if (index == 0) {
            // The driver marker is built once; on later calls it is slid from its current position
            // to the new point instead of being recreated.
            if (activity.driverMarker == null) {
                val driverMarker = Marker(activity.osmMap)
                driverMarker.setPosition(point)
                driverMarker.setIcon(activity.resources.getDrawable(R.drawable.ic_ridelitle, null))
                driverMarker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM)
                driverMarker.setOnMarkerClickListener(Marker.OnMarkerClickListener { m, view ->
                    showDriverInfoWindow(activity, m, view)
                })
                activity.driverMarker = driverMarker
                activity.osmMap?.overlays?.add(activity.driverMarker)
            } else {
                activity.driverMarker?.let { activity.smoothMoveMarker(it, it.position, point) }
            }

            // The old pulse circle is removed before a new one is added, so the map never holds
            // more than one.
            activity.pulseOverlay?.let { activity.osmMap?.overlays?.remove(it) }

            activity.pulseOverlay = DetailActivity.CircleOverlay().apply {
                setCenter(point)
                setRadius(50.0)
                getFillPaint().color = Color.argb(70, 66, 133, 244)
                getFillPaint().style = Paint.Style.FILL
            }

            activity.osmMap?.overlays?.add(activity.pulseOverlay)

            activity.startPulseAnimation(activity.pulseOverlay!!)

        } else {
            val marker = Marker(activity.osmMap)
            marker.setPosition(point)
            marker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM)
            // Colors cycle by index, so index 7 gets 7 % 6 = 1, the second color.
            val color = markerColors[index % markerColors.size]
            // Index 1 is checked before lastIndex, so with only two route points the single stop
            // shows number 1, not the stop icon. Middle stops show index - 1, so index 3 shows 2.
            if (index == 1) {
                marker.setIcon(BitmapDrawable(activity.resources, activity.createNumberMarker(activity, 1, color)))
            } else if (index == routePoints.lastIndex) {
                marker.setIcon(activity.resources.getDrawable(R.drawable.stop, null))
            } else {
                marker.setIcon(BitmapDrawable(activity.resources, activity.createNumberMarker(activity, index - 1, color)))
            }

            // Tag agar klik bisa lacak index-nya
            marker.setOnMarkerClickListener(Marker.OnMarkerClickListener { m, view ->
                DetailActivity.handleMarkerClick(activity, index, routePoints, driver, point, m, view)
            })

            activity.activeMarkers.add(marker)
            activity.osmMap?.overlays?.add(marker)
        }
    }

    // The map zooms to fit all route points, with a 200-pixel border, only when the folder still
    // has no items at this point.
    if (routePoints.isNotEmpty() && activity.activePolyline?.items?.isEmpty() == true) {
        activity.osmMap?.zoomToBoundingBox(BoundingBox.fromGeoPoints(routePoints), true, 200)
    }

    activity.osmMap?.invalidate()

}

        private fun showDriverInfoWindow(activity: DetailActivity,marker: Marker, mapView: MapView): Boolean {
            // Tutup semua info window lain
            activity.osmMap?.let { map -> activity.closeAllInfoWindows(map) }

            marker.title="Driver"
            marker.snippet="Lokasi Anda"
            marker.infoWindow =  DetailActivity.CustomInfoWindow(activity,activity.osmMap!!)

            marker.showInfoWindow()
            val position = marker.position
            activity.osmMap?.controller?.animateTo(position)
            activity.osmMap?.controller?.setZoom(17.0)

            return true

        }

        /**
         * Title and location follow the marker numbering: index 1 is the pickup, lastIndex is the
         * end, and index 3 is titled "Pemberhentian 2".
         */
        fun showStopInfoWindow(activity: DetailActivity,index: Int,routePoints:List<GeoPoint>,driver: GeoPoint, point: GeoPoint, marker: Marker, mapView: MapView): Boolean {
            // Tutup semua info window lain
            activity.osmMap?.let { map -> activity.closeAllInfoWindows(map) }

            val locationText = when (index) {
                1 -> "Penjemputan"
                routePoints.lastIndex -> "Pemberhentian Akhir"
                else -> {
                    // Middle stop index i reads routeList[i - 2], so index 3 uses routeList[1]. A
                    // missing entry or "location" key falls back to a generic label.
                    val stop = activity.routeList.getOrNull(index - 2)
                    stop?.get("location") ?: "Pemberhentian"
                }
            }

            // Text longer than 30 characters keeps its first 30 plus "...", which gives 33
            // characters in all.
            val displayLocation = if (locationText.length > 30) {
                "${locationText.substring(0, 30)}..."
            } else {
                locationText
            }

            marker.title = when (index) {
                1 -> "Penjemputan"
                routePoints.lastIndex -> "Selesai"
                else -> {
                    val stopNumber = index - 1
                    "Pemberhentian $stopNumber"
                }
            }
            // The straight-line distance from the driver is converted from metres to km, so 1234 m
            // shows as "1.23 km".
            marker.snippet = "$displayLocation\n" +
                    "${String.format("%.2f km", driver.distanceToAsDouble(point) / 1000)} dari driver"

            // Set info window khusus untuk marker
            marker.infoWindow =  DetailActivity.CustomInfoWindow(activity,activity.osmMap!!)

            // Tampilkan info window
            marker.showInfoWindow()
            val position = marker.position
            activity.osmMap?.controller?.animateTo(position)
            activity.osmMap?.controller?.setZoom(17.0)

            return true
        }
    }
