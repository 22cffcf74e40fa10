/*
 * Forwards a view click to a per-screen static handler, picked by an integer code stored with a
 * target when the listener is created. onClick casts the target to the class for its code and
 * calls that class's handler with the target and the clicked view. A target of any other type
 * makes the cast fail with ClassCastException when the view is clicked.
 */
package app.click;

import android.app.AlertDialog;
import android.view.View;

import id.obdelix.android.feature.balanceHistory.transaction.TransactionFragment;
import id.obdelix.android.feature.dialog.BottomDialog;
import id.obdelix.android.feature.dialog.DetailBookDialog;
import id.obdelix.android.feature.forgot.ForgotActivity;
import id.obdelix.android.feature.home.HomeFragment;
import id.obdelix.android.feature.intro.IntroActivity;
import id.obdelix.android.feature.loginDriver.LoginDriverActivity;
import id.obdelix.android.feature.main.MainActivity;
import id.obdelix.android.feature.point.PointActivity;
import id.obdelix.android.feature.transaction.successTopup.SuccessActivity;
import id.obdelix.android.feature.verify.add.VerifyCarActivity;

/**
 * Same dispatch scheme as the other click listeners, with its own numbering. MainActivity,
 * LoginDriverActivity, PointActivity and VerifyCarActivity appear both here and in
 * ScreenClickListener under different codes and handlers, so a code is meaningful only together
 * with its listener class.
 */
public final class ViewClickListener implements View.OnClickListener {
    /**
     * Typing the target as View.OnCreateContextMenuListener means only objects implementing that
     * interface can be passed in; AlertDialog qualifies because Dialog implements it.
     */
    public final View.OnCreateContextMenuListener target;
    public final int clickType;

    /**
     * Fields are final and assigned once here, so the handler a listener reaches is settled at
     * construction.
     */
    public ViewClickListener(View.OnCreateContextMenuListener target, int clickType) {
        this.clickType = clickType;
        this.target = target;
    }
    @Override
    public void onClick(View v) {
        // clickType selects which screen's handler receives the click
        switch (clickType) {
            case 0:
                TransactionFragment.handleViewClick((TransactionFragment)target,v);
                break;
            case 5:
                BottomDialog.handleViewClick((BottomDialog)target,v);
                break;
            case 9:
                DetailBookDialog.dismissOnClose((DetailBookDialog)target,v);
                break;
            case 17:
                ForgotActivity.handleViewClick((ForgotActivity) target, v);
                break;
            case 18:
                // This TransactionFragment comes from the history package, a different class from
                // the balanceHistory one imported for case 0; only the fully qualified name keeps
                // them apart.
                id.obdelix.android.feature.history.transaction.TransactionFragment.handleViewClick((id.obdelix.android.feature.history.transaction.TransactionFragment)target,v);
                break;
            case 19:
                // The target here is the AlertDialog itself, not the HomeFragment whose static
                // method handles it, so callers using code 19 must pass the dialog.
                HomeFragment.dismissPromoDialog((AlertDialog) target, v);
                break;
            case 21:
                IntroActivity.handleViewClick((IntroActivity) target, v);
                break;
            case 22:
                LoginDriverActivity.handleViewClick((LoginDriverActivity)target,v);
                break;
            case 23:
                MainActivity.handleViewClick((MainActivity)target,v);
                break;
            case 24:
                PointActivity.onLocationClick((PointActivity)target,v);
                break;
            case 28:
                SuccessActivity.handleViewClick((SuccessActivity)target,v);
                break;
            default:
                // Every code without its own case, not only VerifyCarActivity's, arrives here and
                // is cast to VerifyCarActivity.
                VerifyCarActivity.onCheckClick((VerifyCarActivity)target,v);
                break;
        }
    }
}
