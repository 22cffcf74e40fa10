package id.obdelix.android.feature.dialog;

import android.content.DialogInterface;

/**
 * Show listener for a third group of dialogs.
 */
public final class DialogShowActionListener implements DialogInterface.OnShowListener {
    // Selects which dialog handles the show event
    public final int mode;
    
    public DialogShowActionListener(int mode){
        this.mode = mode;
    }
    @Override public final void onShow(DialogInterface dialogInterface) {
        switch (mode){
            // Every mode goes to TransactionDialog.
            default:
                TransactionDialog.onDialogShow(dialogInterface);
                break;
        }
    }
}
