/*
 * Routes alert-dialog button presses to a bottom-sheet dialog's static handler. Mode 0 casts the
 * fragment to DetailBookDialog and calls confirmPickup, and any other mode casts it to
 * DetailSendDialog and calls onFinishPositive; each handler gets the Book, the DialogInterface and
 * the button index.
 */
package id.obdelix.android.feature.dialog;

import android.content.DialogInterface;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import id.obdelix.android.models.book.Book;

public final class DialogBookConfirmListener implements DialogInterface.OnClickListener {
    // Selects which dialog handles the click; fragment is cast to match
    public final int mode;
    public final BottomSheetDialogFragment fragment;
    public final Book book;
    public DialogBookConfirmListener(BottomSheetDialogFragment fragment, Book book, int mode){
        this.mode = mode;
        this.fragment = fragment;
        this.book = book;
    }
    @Override public final void onClick(DialogInterface dialogInterface, int which) {
        switch (mode){
            case 0:
                DetailBookDialog.confirmPickup((DetailBookDialog) fragment, book, dialogInterface, which);
                break;
            // A fragment that does not match its mode throws ClassCastException here.
            default:
                DetailSendDialog.onFinishPositive((DetailSendDialog) fragment, book, dialogInterface, which);
                break;
        }
    }
}
