/*
 * Reacts to a RadioGroup selection in either DetailBookDialog or DetailSendDialog. The fragment
 * and view holder are stored under base types and cast on each change to the pair the mode names,
 * and then they are passed with the text, Book, group and checked id to that dialog's static
 * handler.
 */
package id.obdelix.android.feature.dialog;

import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import id.obdelix.android.models.book.Book;

public final class DialogCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
    public final RecyclerView.ViewHolder holder;
    /**
     * Text given at construction, passed unchanged to the handler on every change.
     */
    public final String text;
    public final BottomSheetDialogFragment fragment;
    // Selects which dialog handles the change; fragment and holder are cast to match
    public final int mode;
    public final Book book;

    public DialogCheckedChangeListener(BottomSheetDialogFragment fragment, String text, RecyclerView.ViewHolder holder, Book book, int mode){
        this.mode = mode;
        this.fragment = fragment;
        this.text = text;
        this.holder = holder;
        this.book = book;
    }
    /**
     * checkedId is the newly checked button's view id, or -1 when the selection is cleared, and is
     * forwarded as is.
     */
    @Override public final void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (mode){
            case 0:
                DetailBookDialog.onPaymentChecked((DetailBookDialog) fragment, text, (DetailBookDialog.ViewHolder) holder, book, group, checkedId);
                break;
            default:
                // Any mode but 0 needs both a DetailSendDialog fragment and its ViewHolder, or a
                // cast throws.
                DetailSendDialog.onPaymentChanged((DetailSendDialog) fragment, text, (DetailSendDialog.ViewHolder) holder, book, group, checkedId);
                break;
        }
    }
}
