/*
 * Routes a detail-screen click to DetailActivity's chat-driver or call-user handler, chosen by the
 * mode given at construction, passing the activity and clicked view.
 */
package id.obdelix.android.feature.book.detail;

import android.view.View;

public final class DetailToggleClickListener implements View.OnClickListener {
    // Selects which DetailActivity handler receives the click
    public final int mode;
    public final DetailActivity activity;
    public DetailToggleClickListener(DetailActivity detailActivity,  int mode){
        activity = detailActivity;
        this.mode = mode;
    }
    @Override public final void onClick(View view) {
        switch (mode){
            case 0:
                DetailActivity.onChatDriverClick(activity, view);
                break;
            // Any mode except 0 calls the user, so a new mode needs its own case above this
            // default.
            default:
                DetailActivity.onCallUserClick(activity, view);
                break;
        }
    }
}
