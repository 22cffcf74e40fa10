package id.obdelix.android.feature.dialog;

import android.view.View;

/**
 * Shared view click listener, with three menu actions and one transaction action.
 */
public final class MenuOptionClickListener implements View.OnClickListener {
    // Selects which handler receives the click
    public final int mode;
    
    public MenuOptionClickListener(int mode){
        this.mode = mode;
    }
    @Override public final void onClick(View view) {
        switch (mode){
            case 0:
                MenuDialog.onHelpClick(view);
                break;
            case 1:
                MenuDialog.onAboutClick(view);
                break;
            case 2:
                MenuDialog.onShareClick(view);
                break;
            // Every value outside 0 to 2 resets the transaction view, not a menu action.
            default:
                TransactionDialog.onResetClick(view);
                break;
        }
    }
}
