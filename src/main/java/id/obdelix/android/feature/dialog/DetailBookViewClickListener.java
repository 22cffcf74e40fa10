/*
 * Forwards clicks inside a DetailBookDialog to its static voucher-submit or order-submit handler,
 * passing the view holder and dialog captured at construction along with the clicked view.
 */
package id.obdelix.android.feature.dialog;

import android.view.View;

public final class DetailBookViewClickListener implements View.OnClickListener {
    // Selects which handler receives the click
    public final int mode;
    public final DetailBookDialog.ViewHolder holder;
    public final DetailBookDialog dialog;
    public DetailBookViewClickListener(DetailBookDialog.ViewHolder holder, DetailBookDialog dialog, int mode){
        this.mode = mode;
        this.holder = holder;
        this.dialog = dialog;
    }
    @Override public final void onClick(View view) {
        switch (mode){
            case 0:
                DetailBookDialog.submitVoucher(holder, dialog, view);
                break;
            // Every mode except 0 submits the order.
            default:
                DetailBookDialog.submitOrder(holder, dialog, view);
                break;
        }
    }
}
