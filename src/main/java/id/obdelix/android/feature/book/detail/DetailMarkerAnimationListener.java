package id.obdelix.android.feature.book.detail;

import android.animation.ValueAnimator;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.Marker;

public final class DetailMarkerAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final GeoPoint from, to;
    public final Marker marker;
    public final DetailActivity activity;

    /**
     * Parameters arrive as activity, marker, start, end. The last one, x, is kept as to.
     */
    public DetailMarkerAnimationListener(DetailActivity activity, Marker m, GeoPoint from, GeoPoint x) {
        this.from = from;
        this.to = x;
        marker = m;
        this.activity = activity;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        // The handler takes the values in a different order: from, to, marker, activity.
        DetailActivity.animateMarkerMove(from, to, marker, activity, animator);
    }
}
