/*
 * Binds a DetailActivity and a fixed mode into one view click listener, so a single class can
 * serve two buttons by forwarding each click to a static DetailActivity handler.
 */
package id.obdelix.android.feature.book.detail;

import android.view.View;

public final class DetailActionClickListener implements View.OnClickListener {
    // Selects which DetailActivity handler receives the click
    public final int mode;
    public final DetailActivity activity;
    public DetailActionClickListener(DetailActivity detailActivity, int mode){
        activity = detailActivity;
        this.mode = mode;
    }
    @Override public final void onClick(View view) {
        switch (mode){
            case 0:
                DetailActivity.onSendOrderClick(activity, view);
                break;
            // Any mode other than 0 calls the driver handler, so an unlisted mode still acts.
            default:
                DetailActivity.onCallDriverClick(activity, view);
                break;
        }
    }
}
