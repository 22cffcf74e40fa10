package id.obdelix.android.feature.book.detail;

import android.animation.ValueAnimator;

import ub.m_2;

/**
 * Forwards every animation frame for one route polyline to a fade handler.
 */
public final class DetailFadeAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    // Selects which DetailActivity handler receives the update
    public final int mode;
    public final DetailActivity activity;
    public final m_2 polyline;
    public DetailFadeAnimationListener(m_2 polyline, DetailActivity activity, int mode){
        this.mode = mode;
        this.polyline = polyline;
        this.activity = activity;
    }
    @Override public final void onAnimationUpdate(ValueAnimator animator) {
        switch (mode){
            case 0:
                DetailActivity.animateRouteFadeIn(polyline, activity, animator);
                break;
            // Only mode 0 fades the route in. Every other value, not just 1, fades it out.
            default:
                DetailActivity.animateRouteFadeOut(polyline, activity, animator);
                break;
        }
    }
}
