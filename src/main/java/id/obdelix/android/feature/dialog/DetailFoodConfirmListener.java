/*
 * Handles an alert-dialog button press for DetailFoodDialog: the stored dialog and Book, plus the
 * DialogInterface and button index, go to onFinishConfirmed for mode 0 and to onConfirmConfirmed
 * otherwise.
 */
package id.obdelix.android.feature.dialog;

import android.content.DialogInterface;

import id.obdelix.android.models.book.Book;

public final class DetailFoodConfirmListener implements DialogInterface.OnClickListener {
    // Selects which handler receives the click
    public final int mode;
    public final DetailFoodDialog dialog;
    public final Book book;
    public DetailFoodConfirmListener(DetailFoodDialog dialog, Book book, int mode){
        this.mode = mode;
        this.dialog = dialog;
        this.book = book;
    }
    /**
     * which is the platform button code, such as DialogInterface.BUTTON_POSITIVE, and is passed on
     * unchecked.
     */
    @Override public final void onClick(DialogInterface dialogInterface, int which) {
        switch (mode){
            case 0:
                DetailFoodDialog.onFinishConfirmed(dialog, book, dialogInterface, which);
                break;
            default:
                DetailFoodDialog.onConfirmConfirmed(dialog, book, dialogInterface, which);
                break;
        }
    }
}
