/*
 * Routes alert-dialog button presses to a bottom-sheet dialog's static handler. Mode 0 casts the
 * fragment to DetailBookDialog and calls confirmFinish, and any other mode casts it to
 * DetailSendDialog and calls onConfirmPositive; each handler gets the Book, the DialogInterface
 * and the button index.
 */
package id.obdelix.android.feature.dialog;

import android.content.DialogInterface;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import id.obdelix.android.models.book.Book;

public final class DialogBookDismissListener implements DialogInterface.OnClickListener {
    // Selects which dialog handles the click; fragment is cast to match
    public final int mode;
    public final BottomSheetDialogFragment fragment;
    public final Book book;
    public DialogBookDismissListener(BottomSheetDialogFragment fragment, Book book, int mode){
        this.mode = mode;
        this.fragment = fragment;
        this.book = book;
    }
    /**
     * Runs on a button press, not on a dismissal; which carries the pressed button's code.
     */
    @Override public final void onClick(DialogInterface dialogInterface, int which) {
        switch (mode){
            case 0:
                DetailBookDialog.confirmFinish((DetailBookDialog) fragment, book, dialogInterface, which);
                break;
            default:
                DetailSendDialog.onConfirmPositive((DetailSendDialog) fragment, book, dialogInterface, which);
                break;
        }
    }
}
