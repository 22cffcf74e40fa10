/*
 * A polyline that, on every draw, gives its outline paint a 10-pixel stroke and a linear red
 * gradient before the normal Polyline drawing runs.
 */
package id.obdelix.android.feature.book.detail

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Polyline

internal class GradientPolyline : Polyline() {
    override fun draw(canvas: Canvas?, mapView: MapView?, shadow: Boolean) {
        // If either argument is null, nothing is drawn at all. The gradient spans the whole canvas
        // diagonal, so a segment's color depends on where it sits on screen.
        if (canvas != null && mapView != null) {
            val shader = LinearGradient(
                0f, 0f, canvas.width.toFloat(), canvas.height.toFloat(),
                Color.RED,
                Color.parseColor("#FF1744"),
                Shader.TileMode.CLAMP
            )
            outlinePaint.shader = shader
            outlinePaint.strokeWidth = 10f
            super.draw(canvas, mapView, shadow)
        }
    }
}
