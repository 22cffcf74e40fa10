/*
 * Routes a dialog's show event by mode to one of five static handlers, numbered 0 through 4, each
 * given the shown DialogInterface; modes 1 and 2 call expandSheet on the food and send dialogs.
 */
package id.obdelix.android.feature.dialog;

import android.content.DialogInterface;

public final class DialogShowOptionListener implements DialogInterface.OnShowListener {
    // Selects which dialog handles the show event
    public final int mode;
    
    public DialogShowOptionListener(int mode){
        this.mode = mode;
    }
    @Override public final void onShow(DialogInterface dialogInterface) {
        // A mode outside 0 to 4 has no case, and the show event is ignored.
        switch (mode){
            case 0:
                BottomDialogTwo.onDialogShow(dialogInterface);
                break;
            case 1:
                DetailFoodDialog.expandSheet(dialogInterface);
                break;
            case 2:
                DetailSendDialog.expandSheet(dialogInterface);
                break;
            case 3:
                MenuDialog.onDialogShow(dialogInterface);
                break;
            case 4:
                PaymentDialog.onDialogShow(dialogInterface);
                break;
        }
    }
}
