/*
 * Wires MenuDialog's controls to its static handlers: mode 0 goes to the close handler and any
 * other mode goes to the logout handler, each with the dialog and clicked view.
 */
package id.obdelix.android.feature.dialog;

import android.view.View;

public final class MenuDialogClickListener implements View.OnClickListener {
    // Selects which handler receives the click
    public final int mode;
    public final MenuDialog dialog;
    public MenuDialogClickListener(MenuDialog dialog, int mode){
        this.dialog = dialog;
        this.mode = mode;
    }
    @Override public final void onClick(View view) {
        switch (mode){
            case 0:
                MenuDialog.onCloseClick(dialog, view);
                break;
            default:
                MenuDialog.onLogoutClick(dialog, view);
                break;
        }
    }
}
