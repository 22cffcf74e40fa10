package app.click;

import android.app.AlertDialog;
import android.view.View;

import id.obdelix.android.feature.balanceHistory.transaction.TransactionFragment;
import id.obdelix.android.feature.chat.chatUser.DetailActivity;
import id.obdelix.android.feature.chat.display.DisplayActivity;
import id.obdelix.android.feature.dataOrder.list.PaxActivity;
import id.obdelix.android.feature.dialog.AddOnDialog;
import id.obdelix.android.feature.dialog.BottomDialog;
import id.obdelix.android.feature.dialog.BottomProductDialog;
import id.obdelix.android.feature.dialog.BottomProductFoodDialog;
import id.obdelix.android.feature.dialog.CartCountDialog;
import id.obdelix.android.feature.dialog.DetailBookDialog;
import id.obdelix.android.feature.dialog.NoteDialog;
import id.obdelix.android.feature.dialog.RangeDateDialog;
import id.obdelix.android.feature.dialog.SingleDateDialog;
import id.obdelix.android.feature.dialog.SingleDateDialogTwo;
import id.obdelix.android.feature.drawer.DrawerActivity;
import id.obdelix.android.feature.filterDate.daily.DailyFragment;
import id.obdelix.android.feature.filterDate.main.MainActivity;
import id.obdelix.android.feature.forgot.ForgotActivity;
import id.obdelix.android.feature.home.HomeFragment;
import id.obdelix.android.feature.idCard.IdCardActivity;
import id.obdelix.android.feature.intro.IntroActivity;
import id.obdelix.android.feature.loginDriver.LoginDriverActivity;
import id.obdelix.android.feature.point.PointActivity;
import id.obdelix.android.feature.qrCode.QrCodeActivity;
import id.obdelix.android.feature.setting.account.AccountActivity;
import id.obdelix.android.feature.transaction.successTopup.SuccessActivity;
import id.obdelix.android.feature.verify.add.VerifyCarActivity;

/**
 * Same dispatch scheme as the other click listeners, with its own numbering. AccountActivity,
 * LoginDriverActivity, PointActivity and VerifyCarActivity appear both here and in
 * ScreenClickListener under different codes and handlers, so a code is meaningful only together
 * with its listener class.
 */
public final class ViewClickListener implements View.OnClickListener {
    /**
     * Activities, fragments and dialogs all implement OnCreateContextMenuListener. One field can
     * therefore hold every target below, while unrelated objects are rejected at compile time. The
     * casts still check the concrete class at run time.
     */
    public final View.OnCreateContextMenuListener target;
    public final int clickType;

    /**
     * Nothing is checked here. A null target is passed through unchanged, because casting null
     * never fails.
     */
    public ViewClickListener(View.OnCreateContextMenuListener target, int clickType) {
        this.clickType = clickType;
        this.target = target;
    }
    @Override
    public void onClick(View v) {
        // clickType selects which screen's handler receives the click
        switch (clickType) {
            // Codes 0 and 18 both target a class named TransactionFragment, one from the
            // balanceHistory package and one from history. Mixing them up compiles but fails the
            // cast.
            case 0:
                TransactionFragment.handleViewClick((TransactionFragment)target,v);
                break;
            case 1:
                DetailActivity.handleViewClick((DetailActivity) target, v);
                break;
            case 2:
                DisplayActivity.handleViewClick((DisplayActivity)target,v);
                break;
            case 3:
                PaxActivity.handleViewClick((PaxActivity)target,v);
                break;
            case 4:
                AddOnDialog.handleViewClick((AddOnDialog)target,v);
                break;
            case 5:
                BottomDialog.handleViewClick((BottomDialog)target,v);
                break;
            case 6:
                BottomProductDialog.handleViewClick((BottomProductDialog)target,v);
                break;
            case 7:
                BottomProductFoodDialog.handleViewClick((BottomProductFoodDialog)target,v);
                break;
            case 8:
                CartCountDialog.handleViewClick((CartCountDialog)target,v);
                break;
            // For DetailBookDialog this listener offers only a dismiss action.
            case 9:
                DetailBookDialog.dismissOnClose((DetailBookDialog)target,v);
                break;
            case 10:
                NoteDialog.handleViewClick((NoteDialog)target,v);
                break;
            case 11:
                RangeDateDialog.handleViewClick((RangeDateDialog)target,v);
                break;
            case 12:
                SingleDateDialog.handleViewClick((SingleDateDialog)target,v);
                break;
            case 13:
                SingleDateDialogTwo.handleViewClick((SingleDateDialogTwo)target,v);
                break;
            case 14:
                DrawerActivity.handleViewClick((DrawerActivity) target, v);
                break;
            case 15:
                DailyFragment.handleViewClick((DailyFragment)target,v);
                break;
            // Codes 16 and 23 both target a MainActivity: this one from the filterDate package,
            // the one at 23 from main.
            case 16:
                MainActivity.handleViewClick((MainActivity) target, v);
                break;
            case 17:
                ForgotActivity.handleViewClick((ForgotActivity) target, v);
                break;
            case 18:
                id.obdelix.android.feature.history.transaction.TransactionFragment.handleViewClick((id.obdelix.android.feature.history.transaction.TransactionFragment)target,v);
                break;
            // The one target that is not a screen class. A plain AlertDialog fits the field type
            // because Dialog implements OnCreateContextMenuListener, and its handler is a static
            // method on HomeFragment.
            case 19:
                HomeFragment.dismissPromoDialog((AlertDialog) target, v);
                break;
            case 20:
                IdCardActivity.handleViewClick((IdCardActivity)target,v);
                break;
            case 21:
                IntroActivity.handleViewClick((IntroActivity) target, v);
                break;
            case 22:
                LoginDriverActivity.handleViewClick((LoginDriverActivity)target,v);
                break;
            case 23:
                id.obdelix.android.feature.main.MainActivity.handleViewClick((id.obdelix.android.feature.main.MainActivity)target,v);
                break;
            // PointActivity gets only its location action through this code. Its save action is
            // code 16 in ScreenClickListener.
            case 24:
                PointActivity.onLocationClick((PointActivity)target,v);
                break;
            case 25:
                QrCodeActivity.handleViewClick((QrCodeActivity)target,v);
                break;
            case 26:
                AccountActivity.handleViewClick((AccountActivity)target,v);
                break;
            case 27:
                id.obdelix.android.feature.transaction.detail.DetailActivity.handleViewClick((id.obdelix.android.feature.transaction.detail.DetailActivity)target,v);
                break;
            case 28:
                SuccessActivity.handleViewClick((SuccessActivity)target,v);
                break;
            // Any code outside 0 to 28, negatives included, ends here. A wrong code fails with
            // ClassCastException unless the target is a VerifyCarActivity.
            default:
                VerifyCarActivity.onCheckClick((VerifyCarActivity)target,v);
                break;
        }
    }
}
