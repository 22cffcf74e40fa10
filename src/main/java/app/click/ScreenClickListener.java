/*
 * Routes a click to a static handler on one screen object, chosen by an integer code fixed when
 * the listener is built. The constructor stores the target and the code. onClick switches on the
 * code, casts the target to the class that code names, and passes it with the clicked view. The
 * target must be an instance of that class, or the cast throws ClassCastException when the click
 * happens, not when the listener is created.
 */
package app.click;

import android.view.View;

import id.obdelix.android.feature.balanceHistory.transaction.TransactionFragment;
import id.obdelix.android.feature.chat.list.ChatListActivity;
import id.obdelix.android.feature.checkIn.edit.DetailCheckInActivity;
import id.obdelix.android.feature.dialog.MenuDialog;
import id.obdelix.android.feature.dialog.PaymentDialog;
import id.obdelix.android.feature.loginDriver.LoginDriverActivity;
import id.obdelix.android.feature.main.MainActivity;
import id.obdelix.android.feature.point.PointActivity;
import id.obdelix.android.feature.scan.ScanCodeActivity;
import id.obdelix.android.feature.update.UpdateActivity;
import id.obdelix.android.feature.verify.add.VerifyCarActivity;
import id.obdelix.android.feature.verify.list.VerifyListActivity;

public final class ScreenClickListener implements View.OnClickListener {
    /**
     * Held as a plain Object so one listener class can serve activities, fragments and dialogs
     * alike; its real type is checked only by the cast in onClick.
     */
    public final Object target;
    /**
     * The codes handled are sparse (0, 4, 5, 8, 9, 14 and so on); any value without its own case,
     * such as 1 or 30, goes to the default branch.
     */
    public final int clickType;

    /**
     * Both fields are final and set only here, so a listener's route cannot change after creation;
     * to send clicks elsewhere, make a new listener.
     */
    public ScreenClickListener(Object target, int clickType) {
        this.clickType = clickType;
        this.target = target;
    }
    @Override
    public void onClick(View v) {
        // clickType selects which screen's handler receives the click
        switch (clickType) {
            case 0:
                TransactionFragment.handleScreenClick((TransactionFragment)target,v);
                break;
            // Codes here are unrelated to ViewClickListener's numbering, where 5 and 9 reach
            // BottomDialog and DetailBookDialog instead of this listener's targets.
            case 4:
                ChatListActivity.handleScreenClick((ChatListActivity)target,v);
                break;
            case 5:
                DetailCheckInActivity.onPayClick((DetailCheckInActivity)target,v);
                break;
            case 8:
                MenuDialog.handleScreenClick((MenuDialog)target,v);
                break;
            case 9:
                PaymentDialog.handleScreenClick((PaymentDialog) target, v);
                break;
            case 14:
                LoginDriverActivity.handleScreenClick((LoginDriverActivity)target,v);
                break;
            case 15:
                MainActivity.handleScreenClick((MainActivity)target,v);
                break;
            case 16:
                PointActivity.onSaveClick((PointActivity)target,v);
                break;
            case 18:
                ScanCodeActivity.openCameraPermissionOnClick((ScanCodeActivity)target,v);
                break;
            // Code 21 targets one of several classes named DetailActivity from separate
            // packages. Only the fully qualified names keep them apart, so check the package when
            // adding a case.
            case 21:
                id.obdelix.android.feature.topup.data.DetailActivity.onTunaiClick((id.obdelix.android.feature.topup.data.DetailActivity)target,v);
                break;
            case 22:
                UpdateActivity.handleScreenClick((UpdateActivity)target,v);
                break;
            case 23:
                VerifyCarActivity.onTypeClick((VerifyCarActivity)target,v);
                break;
            default:
                // Besides the code meant for VerifyListActivity, every number without a case lands
                // here, so a mistyped code paired with another target type fails at this cast.
                VerifyListActivity.handleAddClick((VerifyListActivity)target,v);
                break;
        }
    }
}
