package id.obdelix.android.feature.book.detail;

import android.animation.ValueAnimator;

import ub.h_2;
import ub.m_2;

/**
 * Forwards frames for one overlay, whose runtime type has to match mode.
 */
public final class DetailOverlayAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    // Selects which DetailActivity handler receives the update
    public final int mode;
    public final DetailActivity activity;
    public final h_2 overlay;
    public DetailOverlayAnimationListener(h_2 overlay, DetailActivity activity, int mode){
        this.mode = mode;
        this.overlay = overlay;
        this.activity = activity;
    }
    @Override public final void onAnimationUpdate(ValueAnimator animator) {
        switch (mode){
            case 0:
                // Mode 0 needs overlay to be an m_2, and any other mode needs a
                // DetailActivity.CircleOverlay. A mismatch throws ClassCastException on the first
                // update.
                DetailActivity.animateRouteOverlay((m_2) overlay, activity, animator);
                break;
            default:
                DetailActivity.animateCircleOverlay((DetailActivity.CircleOverlay) overlay, activity, animator);
                break;
        }
    }
}
