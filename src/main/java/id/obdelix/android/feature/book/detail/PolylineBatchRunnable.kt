/*
 * Adds a route to a FolderOverlay a few segments at a time. Each run turns up to batchSize
 * consecutive point pairs into two-point GradientPolylines, then posts itself again after
 * delayMillis until every pair is added. The shared IntRef holds the start index of the next
 * segment, so progress carries over between runs.
 */
package id.obdelix.android.feature.book.detail

import android.os.Handler
import kotlin.jvm.internal.Ref
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.overlay.FolderOverlay

internal class PolylineBatchRunnable(private val index: Ref.IntRef, private val polyPoints: List<GeoPoint>, private val batchSize:Int, private val overlayGroup: FolderOverlay,private val handler: Handler, private val delayMillis:Long,private val activity: DetailActivity) : Runnable {
    override fun run() {
            var i = 0

            // With 5 points and batchSize 3, the first run adds segments 0-1, 1-2 and 2-3 and
            // reposts. The second run adds 3-4 and stops. Fewer than two points add nothing.
            while (index.element < polyPoints.size - 1 && i < batchSize) {
                val from = polyPoints[index.element]
                val to = polyPoints[index.element + 1]

                val line = GradientPolyline().apply {
                    setPoints(listOf(from, to))
                }

                overlayGroup.add(line)
                index.element++
                i++
            }
            // bila tidak selesai, lanjutkan dengan delay
            if (index.element < polyPoints.size - 1) {
                // Reposts itself only while segments remain.
                handler.postDelayed(this, delayMillis)
            }
            // Redraws the map after every batch, the last one included.
            activity.osmMap?.invalidate()
        }

}
