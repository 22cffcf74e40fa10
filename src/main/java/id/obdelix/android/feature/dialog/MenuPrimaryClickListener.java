/*
 * Keeps a mode for use as a view click listener, following the same mode-dispatch shape as the
 * other menu listeners.
 */
package id.obdelix.android.feature.dialog;

import android.view.View;

public final class MenuPrimaryClickListener implements View.OnClickListener {
    // Selects which handler receives the click
    public final int mode;
    
    public MenuPrimaryClickListener(int mode){
        this.mode = mode;
    }
    @Override public final void onClick(View view) {
        switch (mode){
        }
    }
}
