/*
 * Forwards every frame of a ValueAnimator to DetailActivity.animateMarkerMove, together with the
 * marker and the start and end GeoPoints fixed at construction.
 */
package id.obdelix.android.feature.book.detail;

import android.animation.ValueAnimator;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.Marker;

public final class DetailMarkerAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final GeoPoint from, to;
    public final Marker marker;
    public final DetailActivity activity;

    /**
     * Parameters arrive as activity, marker, start, end.
     */
    public DetailMarkerAnimationListener(DetailActivity activity, Marker marker, GeoPoint from, GeoPoint to) {
        // The constructor takes start and end last, but the handler call takes them first; keep
        // both orders in mind when changing either signature.
        this.from = from;
        this.to = to;
        this.marker = marker;
        this.activity = activity;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        // Argument order here is from, to, marker, activity.
        DetailActivity.animateMarkerMove(from, to, marker, activity, animator);
    }
}
