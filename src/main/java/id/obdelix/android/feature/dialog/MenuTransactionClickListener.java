/*
 * Sends every click, whatever the mode, to TransactionDialog.onFilterClick with the clicked view,
 * so the mode field does not change the route.
 */
package id.obdelix.android.feature.dialog;

import android.view.View;

public final class MenuTransactionClickListener implements View.OnClickListener {
    // Selects which handler receives the click
    public final int mode;
    
    public MenuTransactionClickListener(int mode){
        this.mode = mode;
    }
    @Override public final void onClick(View view) {
        switch (mode){
            default:
                TransactionDialog.onFilterClick(view);
                break;
        }
    }
}
