package id.obdelix.android.feature.book.detail;

import android.animation.ValueAnimator;

import ub.m_2;

/**
 * Forwards every animation frame for one route polyline to DetailActivity.
 */
public final class DetailAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    // Selects which DetailActivity handler receives the update
    public final int mode;
    public final DetailActivity activity;
    public final m_2 polyline;
    public DetailAnimationListener(m_2 polyline, DetailActivity activity, int mode){
        this.mode = mode;
        this.polyline = polyline;
        this.activity = activity;
    }
    @Override public final void onAnimationUpdate(ValueAnimator animator) {
        switch (mode){
            case 0:
                DetailActivity.animateRouteDraw(polyline, activity, animator);
                break;
            // Only mode 0 draws the route. Every other value, including negatives, erases it.
            default:
                DetailActivity.animateRouteErase(polyline, activity, animator);
                break;
        }
    }
}
