/*
 * Routes clicks on the detail screen to one of three static DetailActivity handlers (order, chat
 * user or track), using the mode fixed at construction and passing the activity and clicked view.
 */
package id.obdelix.android.feature.book.detail;

import android.view.View;

public final class DetailClickListener implements View.OnClickListener {
    // Selects which DetailActivity handler receives the click
    public final int mode;
    public final DetailActivity activity;
    public DetailClickListener(DetailActivity detailActivity, int mode){
        activity = detailActivity;
        this.mode = mode;
    }
    @Override public final void onClick(View view) {
           switch (mode){
            case 0:
                DetailActivity.onOrderClick(activity, view);
                break;
            case 1:
                DetailActivity.onChatUserClick(activity, view);
                break;
            // Every mode other than 0 and 1 goes to the track handler.
            default:
                DetailActivity.onTrackClick(activity, view);
                break;
        }
    }
}
