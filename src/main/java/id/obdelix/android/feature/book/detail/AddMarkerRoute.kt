package id.obdelix.android.feature.book.detail

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import sb.f_2

internal object AddMarkerRoute {
/**
 * Any network or JSON failure is only logged and nothing is drawn. Only the first entry of "paths"
 * is used, and an empty array draws nothing.
 */
suspend fun addMarker(activity: DetailActivity,url: String,locdes: f_2, routePoints:List<f_2>, driver:f_2) {
            try {
                val response = withContext(Dispatchers.IO) { RouteFetcher.fetch(url) }
                val json = JSONObject(response)
                val paths = json.getJSONArray("paths")
                if (paths.length() > 0) {
                    val polyPoints = paths.getJSONObject(0)
                        .getJSONObject("points")
                        .getJSONArray("coordinates")
                        .let { coordinates ->
                            ArrayList<f_2>().apply {
                                for (i in 0 until coordinates.length()) {
                                    val point = coordinates.getJSONArray(i)
                                    // Each coordinate pair is passed to f_2 swapped: element 1
                                    // first, element 0 second.
                                    add(f_2(point.getDouble(1), point.getDouble(0)))
                                }
                            }
                        }

                    // Overlay changes happen on the main thread.
                    withContext(Dispatchers.Main) {
                        AddMarkerPolyline.addPolyline(activity,polyPoints, locdes, routePoints, driver)
                    }
                }
            } catch (e: Exception) {
                Log.e("GraphHopperError", "Exception: ${e.message}")
            }

}
}
