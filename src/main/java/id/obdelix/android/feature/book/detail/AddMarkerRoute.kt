/*
 * Downloads a route response on the IO dispatcher and reads the first entry of its "paths" array
 * into GeoPoints. It then hands them to AddMarkerPolyline.addPolyline on the main dispatcher. Any
 * exception from the download or the JSON parsing is only logged, and nothing is drawn.
 */
package id.obdelix.android.feature.book.detail

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import org.osmdroid.util.GeoPoint

internal object AddMarkerRoute {
suspend fun addMarker(activity: DetailActivity,url: String,locdes: GeoPoint, routePoints:List<GeoPoint>, driver:GeoPoint) {
            try {
                val response = withContext(Dispatchers.IO) { RouteFetcher.fetch(url) }
                val json = JSONObject(response)
                val paths = json.getJSONArray("paths")
                // An empty "paths" array draws nothing and logs nothing.
                if (paths.length() > 0) {
                    // Reads paths[0].points.coordinates; each coordinate must be an array with at
                    // least two numbers, or getDouble throws and the catch below logs it.
                    val polyPoints = paths.getJSONObject(0)
                        .getJSONObject("points")
                        .getJSONArray("coordinates")
                        .let { coordinates ->
                            ArrayList<GeoPoint>().apply {
                                for (i in 0 until coordinates.length()) {
                                    val point = coordinates.getJSONArray(i)
                                    // Each coordinate pair is passed to GeoPoint swapped: element 1
                                    // first, element 0 second.
                                    add(GeoPoint(point.getDouble(1), point.getDouble(0)))
                                }
                            }
                        }

                    // Map and marker changes are made back on the main dispatcher.
                    withContext(Dispatchers.Main) {
                        AddMarkerPolyline.addPolyline(activity,polyPoints, locdes, routePoints, driver)
                    }
                }
            } catch (e: Exception) {
                Log.e("GraphHopperError", "Exception: ${e.message}")
            }

}
}
