/*
 * Keeps a polyline, a DetailActivity and a mode for use as a ValueAnimator update listener, in the
 * same shape as the other detail animation listeners.
 */
package id.obdelix.android.feature.book.detail;

import android.animation.ValueAnimator;

import org.osmdroid.views.overlay.Polyline;

public final class DetailFadeAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    // Selects which DetailActivity handler receives the update
    public final int mode;
    public final DetailActivity activity;
    /**
     * Polyline stored unchanged from the constructor.
     */
    public final Polyline polyline;
    public DetailFadeAnimationListener(Polyline polyline, DetailActivity activity, int mode){
        this.mode = mode;
        this.polyline = polyline;
        this.activity = activity;
    }
    @Override public final void onAnimationUpdate(ValueAnimator animator) {
        switch (mode){
        }
    }
}
