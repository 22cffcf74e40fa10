/*
 * Forwards clicks in a DetailSendDialog to its voucher handler for mode 0 or to its send handler
 * for any other mode, passing the view holder and dialog captured at construction.
 */
package id.obdelix.android.feature.dialog;

import android.view.View;

public final class DetailSendViewClickListener implements View.OnClickListener {
    // Selects which handler receives the click
    public final int mode;
    public final DetailSendDialog.ViewHolder holder;
    public final DetailSendDialog dialog;
    public DetailSendViewClickListener(DetailSendDialog.ViewHolder holder, DetailSendDialog dialog, int mode){
        this.mode = mode;
        this.holder = holder;
        this.dialog = dialog;
    }
    @Override public final void onClick(View view) {
        switch (mode){
            case 0:
                DetailSendDialog.onVoucherSendClick(holder, dialog, view);
                break;
            // A mode outside 0 still reaches onSendClick rather than being dropped.
            default:
                DetailSendDialog.onSendClick(holder, dialog, view);
                break;
        }
    }
}
