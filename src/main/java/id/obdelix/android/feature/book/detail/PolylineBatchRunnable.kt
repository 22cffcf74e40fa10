package id.obdelix.android.feature.book.detail

import android.os.Handler
import kotlin.jvm.internal.Ref
import kotlin.math.max
import kotlin.math.min
import sb.f_2

/**
 * index is shared through Ref.IntRef so progress survives between reposts. Each run adds at most
 * batchSize one-segment lines.
 */
internal class PolylineBatchRunnable(private val index: Ref.IntRef, private val polyPoints: List<f_2>, private val batchSize:Int, private val overlayGroup: ub.c,private val handler: Handler, private val delayMillis:Long,private val activity: DetailActivity) : Runnable {
    override fun run() {
            var i = 0

            // n points give n - 1 segments, e.g. 101 points with batchSize 10 take 10 runs. Fewer
            // than two points add nothing.
            while (index.element < polyPoints.size - 1 && i < batchSize) {
                val from = polyPoints[index.element]
                val to = polyPoints[index.element + 1]

                val line = GradientPolyline().apply {
                    setPoints(listOf(from, to))
                }

                // Bounds are rebuilt from every child after each add, so mBounds covers all
                // segments drawn so far.
                if (overlayGroup.a.add(line)) {
                    // 👉 Update bounds manual
                    var north = -Double.MAX_VALUE
                    var east = -Double.MAX_VALUE
                    var south = Double.MAX_VALUE
                    var west = Double.MAX_VALUE
                    for (overlay in overlayGroup.a) {
                        val b = overlay.bounds
                        north = max(north, b.a)
                        east = max(east, b.c)
                        south = min(south, b.b)
                        west = min(west, b.d)
                    }
                    if (south == Double.MAX_VALUE) {
                        // tanpa overlay: batas seluruh peta
                        overlayGroup.mBounds = sb.a_2(85.05112877980658, 180.0, -85.05112877980658, -180.0)
                    } else {
                        overlayGroup.mBounds = sb.a_2(north, east, south, west)
                    }
                }
                index.element++
                i++
            }
            // bila tidak selesai, lanjutkan dengan delay
            if (index.element < polyPoints.size - 1) {
                // Reposts itself only while segments remain, redrawing the map between batches.
                handler.postDelayed(this, delayMillis)
                activity.osmMap?.invalidate()
            }
        }

}
