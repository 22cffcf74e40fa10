package id.obdelix.android.feature.dialog;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import id.obdelix.android.models.book.Book;

/**
 * Shared click listener for several bottom sheets. fragment and holder are both cast according to
 * mode.
 */
public final class DialogViewClickListener implements View.OnClickListener {
    // Selects which dialog handles the click; fragment and holder are cast to match
    public final int mode;
    public final BottomSheetDialogFragment fragment;
    /**
     * holder is a view holder of the matching dialog for modes 1 and 2, but a Book for mode 5 and
     * the default.
     */
    public final Object holder;
    public DialogViewClickListener(BottomSheetDialogFragment fragment, Object holder, int mode){
        this.mode = mode;
        this.fragment = fragment;
        this.holder = holder;
    }
    @Override public final void onClick(View view) {
        switch (mode){
            case 1:
                BottomDialog.ViewHolder.onItemClick((BottomDialog) fragment, (BottomDialog.ViewHolder) holder, view);
                break;
            case 2:
                BottomDialogTwo.ViewHolder.onItemClick((BottomDialogTwo) fragment, (BottomDialogTwo.ViewHolder) holder, view);
                break;
            // From mode 5 on, holder must be a Book. Any mismatch among mode, fragment and holder
            // throws ClassCastException at click time.
            case 5:
                DetailBookDialog.showFinishDialog((DetailBookDialog) fragment, (Book) holder, view);
                break;
            default:
                DetailSendDialog.showFinishDialog((DetailSendDialog) fragment, (Book) holder, view);
                break;
        }
    }
}
