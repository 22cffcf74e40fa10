/*
 * Forwards clicks in a DetailFoodDialog to its voucher handler for mode 0 or to its food handler
 * for any other mode, passing the view holder and dialog captured at construction.
 */
package id.obdelix.android.feature.dialog;

import android.view.View;

public final class DetailFoodViewClickListener implements View.OnClickListener {
    // Selects which handler receives the click
    public final int mode;
    public final DetailFoodDialog.ViewHolder holder;
    public final DetailFoodDialog dialog;
    public DetailFoodViewClickListener(DetailFoodDialog.ViewHolder holder, DetailFoodDialog dialog, int mode){
        this.mode = mode;
        this.holder = holder;
        this.dialog = dialog;
    }
    @Override public final void onClick(View view) {
        switch (mode){
            case 0:
                DetailFoodDialog.onVoucherClick(holder, dialog, view);
                break;
            // A mode outside 0 still reaches onFoodClick rather than being dropped.
            default:
                DetailFoodDialog.onFoodClick(holder, dialog, view);
                break;
        }
    }
}
