/*
 * Shares one click listener class across three bottom-sheet dialogs: the fragment is stored as a
 * BottomSheetDialogFragment and cast on click to the dialog type the mode names, and then the Book
 * and clicked view are passed to that dialog's static handler.
 */
package id.obdelix.android.feature.dialog;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import id.obdelix.android.models.book.Book;

public final class DialogBookClickListener implements View.OnClickListener {
    // Selects which dialog handles the click; fragment is cast to match
    public final int mode;
    public final BottomSheetDialogFragment fragment;
    public final Book book;
    public DialogBookClickListener(BottomSheetDialogFragment fragment, Book book, int mode){
        this.mode = mode;
        this.fragment = fragment;
        this.book = book;
    }
    @Override public final void onClick(View view) {
        switch (mode){
            case 0:
                DetailBookDialog.showConfirmDialog((DetailBookDialog) fragment, book, view);
                break;
            case 1:
                DetailFoodDialog.onFinishClick((DetailFoodDialog) fragment, book, view);
                break;
            // Modes other than 0 and 1 assume a DetailSendDialog; any other fragment type throws
            // ClassCastException.
            default:
                DetailSendDialog.showConfirmDialog((DetailSendDialog) fragment, book, view);
                break;
        }
    }
}
