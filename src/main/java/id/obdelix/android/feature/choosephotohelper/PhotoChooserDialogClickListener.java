/*
 * Lets one dialog-button listener class serve three screens: the target is held as Object and cast
 * on click to the type the mode names, and then the dialog and pressed button index go to that
 * screen's static handler.
 */
package id.obdelix.android.feature.choosephotohelper;

import android.content.DialogInterface;

import id.obdelix.android.feature.home.HomeFragment;
import id.obdelix.android.feature.main.MainActivity;

public final class PhotoChooserDialogClickListener implements DialogInterface.OnClickListener {
    // Selects which screen handles the dialog click; target is cast to that screen
    public final int mode;
    public final Object target;
    public PhotoChooserDialogClickListener(Object target, int mode){
        this.target = target;
        this.mode = mode;
    }
    @Override public final void onClick(DialogInterface dialogInterface, int which) {
        switch (mode){
            case 0:
                ChoosePhotoHelperAll.onPhotoOptionClick((ChoosePhotoHelperAll) target, dialogInterface, which);
                break;
            case 3:
                HomeFragment.confirmGetOff((HomeFragment) target, dialogInterface, which);
                break;
            // Modes other than 0 and 3, including 1 and 2, cast the target to MainActivity; a
            // target of another type throws ClassCastException.
            default:
                MainActivity.onMainDialogClick((MainActivity) target, dialogInterface, which);
                break;
        }
    }
}
