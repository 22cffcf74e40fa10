package id.obdelix.android.feature.dialog;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import id.obdelix.android.models.book.Book;

public final class DetailFoodPlacesClickListener implements View.OnClickListener {
    // Selects which dialog handles the click; fragment and item are cast to match
    public final int mode;
    public final BottomSheetDialogFragment fragment;
    /**
     * item is a Book.
     */
    public final Object item;
    public DetailFoodPlacesClickListener(BottomSheetDialogFragment fragment, Object item, int mode){
        this.mode = mode;
        this.fragment = fragment;
        this.item = item;
    }
    @Override public final void onClick(View view) {
        switch (mode){
            case 0:
                DetailFoodDialog.onConfirmClick((DetailFoodDialog) fragment, (Book) item, view);
                break;
        }
    }
}
