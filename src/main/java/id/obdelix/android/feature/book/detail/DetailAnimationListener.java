/*
 * Turns each ValueAnimator frame into a call to DetailActivity.animateRouteDraw, passing the
 * polyline and activity stored at construction along with the animator itself.
 */
package id.obdelix.android.feature.book.detail;

import android.animation.ValueAnimator;

import org.osmdroid.views.overlay.Polyline;

public final class DetailAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    // Selects which DetailActivity handler receives the update
    public final int mode;
    public final DetailActivity activity;
    public final Polyline polyline;
    public DetailAnimationListener(Polyline polyline, DetailActivity activity, int mode){
        this.mode = mode;
        this.polyline = polyline;
        this.activity = activity;
    }
    @Override public final void onAnimationUpdate(ValueAnimator animator) {
        switch (mode){
            // Mode 0 is the only handled value; with any other mode, frames pass with no effect.
            case 0:
                DetailActivity.animateRouteDraw(polyline, activity, animator);
                break;
        }
    }
}
