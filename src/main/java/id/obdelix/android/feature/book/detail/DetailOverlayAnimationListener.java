/*
 * Drives a circle overlay's animation by forwarding each ValueAnimator frame, with the stored
 * overlay and activity, to DetailActivity.animateCircleOverlay.
 */
package id.obdelix.android.feature.book.detail;

import android.animation.ValueAnimator;

import org.osmdroid.views.overlay.Overlay;

/**
 * Forwards frames for one overlay, which must be a DetailActivity.CircleOverlay.
 */
public final class DetailOverlayAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    // Selects which DetailActivity handler receives the update
    public final int mode;
    public final DetailActivity activity;
    public final Overlay overlay;
    public DetailOverlayAnimationListener(Overlay overlay, DetailActivity activity, int mode){
        this.mode = mode;
        this.overlay = overlay;
        this.activity = activity;
    }
    @Override public final void onAnimationUpdate(ValueAnimator animator) {
        switch (mode){
            // Every mode takes this path, so the mode value does not change the outcome.
            default:
                // The overlay's type is not checked at construction, so any other Overlay type
                // throws ClassCastException on the first frame.
                DetailActivity.animateCircleOverlay((DetailActivity.CircleOverlay) overlay, activity, animator);
                break;
        }
    }
}
