package id.obdelix.android.feature.book.detail;

import android.animation.ValueAnimator;

import sb.f_2;
import ub.g_2;

public final class DetailMarkerAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final f_2 from, to;
    public final g_2 marker;
    public final DetailActivity activity;

    /**
     * Parameters arrive as activity, marker, start, end. The last one, x, is kept as to.
     */
    public DetailMarkerAnimationListener(DetailActivity activity, g_2 m, f_2 from, f_2 x) {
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
