package id.obdelix.android.feature.dialog;

import android.view.View;

/**
 * View click listener for the transaction sheet's reset.
 */
public final class MenuOptionClickListener implements View.OnClickListener {
    // Selects which handler receives the click
    public final int mode;
    
    public MenuOptionClickListener(int mode){
        this.mode = mode;
    }
    @Override public final void onClick(View view) {
        switch (mode){
            default:
                TransactionDialog.onResetClick(view);
                break;
        }
    }
}
