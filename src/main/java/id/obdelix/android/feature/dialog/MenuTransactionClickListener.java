package id.obdelix.android.feature.dialog;

import android.view.View;

/**
 * Shared view click listener. The default case belongs to TransactionDialog, not MenuDialog.
 */
public final class MenuTransactionClickListener implements View.OnClickListener {
    // Selects which handler receives the click
    public final int mode;
    
    public MenuTransactionClickListener(int mode){
        this.mode = mode;
    }
    @Override public final void onClick(View view) {
        switch (mode){
            case 0:
                MenuDialog.onWalletClick(view);
                break;
            case 1:
                MenuDialog.onSettingsClick(view);
                break;
            // Every value of 2 and above, and every negative, goes to the transaction filter.
            default:
                TransactionDialog.onFilterClick(view);
                break;
        }
    }
}
