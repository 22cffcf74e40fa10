package id.obdelix.android.feature.dialog;

import android.content.DialogInterface;

/**
 * One show listener shared by many dialogs. No instance is held, so each handler gets only the
 * DialogInterface.
 */
public final class DialogShowListener implements DialogInterface.OnShowListener {
    // Selects which dialog handles the show event
    public final int mode;
    
    public DialogShowListener(int mode){
        this.mode = mode;
    }
    @Override public final void onShow(DialogInterface dialogInterface) {
        switch (mode){
            case 0:
                AddOnDialog.onDialogShow(dialogInterface);
                break;
            case 1:
                BottomDialog.onDialogShow(dialogInterface);
                break;
            case 2:
                BottomProductDialog.onDialogShow(dialogInterface);
                break;
            case 3:
                BottomProductFoodDialog.onDialogShow(dialogInterface);
                break;
            case 4:
                DetailBookDialog.expandBottomSheet(dialogInterface);
                break;
            case 5:
                DetailProduct.onDialogShow(dialogInterface);
                break;
            case 6:
                PlacesDialog.onDialogShow(dialogInterface);
                break;
            case 7:
                QrDialog.onDialogShow(dialogInterface);
                break;
            case 8:
                SingleDateDialog.onDialogShow(dialogInterface);
                break;
            // Values of 9 and above, and negatives, all go to SingleDateDialogTwo.
            default:
                SingleDateDialogTwo.onDialogShow(dialogInterface);
                break;
        }
    }
}
