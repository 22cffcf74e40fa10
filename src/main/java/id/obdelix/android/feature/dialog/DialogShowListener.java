/*
 * Runs a dialog's on-show step: mode 1 calls BottomDialog.onDialogShow and mode 4 calls
 * DetailBookDialog.expandBottomSheet, each with the shown DialogInterface.
 */
package id.obdelix.android.feature.dialog;

import android.content.DialogInterface;

public final class DialogShowListener implements DialogInterface.OnShowListener {
    // Selects which dialog handles the show event
    public final int mode;
    
    public DialogShowListener(int mode){
        this.mode = mode;
    }
    @Override public final void onShow(DialogInterface dialogInterface) {
        // Modes without a case, such as 0, 2 and 3, do nothing on show.
        switch (mode){
            case 1:
                BottomDialog.onDialogShow(dialogInterface);
                break;
            case 4:
                DetailBookDialog.expandBottomSheet(dialogInterface);
                break;
        }
    }
}
