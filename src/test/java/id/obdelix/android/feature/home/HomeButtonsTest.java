/*
 * Robolectric tests that press the home screen's buttons and its fast-menu entries and check which
 * activity each one starts. The HomeFragmentTest helpers find the views and skip permission
 * Intents. A user's buttons open balance, ID card, top-up and chat. The pay button starts a
 * scanner for a result, and the scanned code is then looked up on the server. A driver's
 * withdrawal button opens a web page carrying the session key, and the fast menu opens verify,
 * points and logout.
 */
package id.obdelix.android.feature.home;

import static id.obdelix.android.feature.home.HomeFragmentTest.next;
import static id.obdelix.android.feature.home.HomeFragmentTest.started;
import static id.obdelix.android.feature.home.HomeFragmentTest.view;
import static id.obdelix.android.feature.main.MainActivityTest.home;
import static id.obdelix.android.feature.main.MainActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import id.obdelix.android.R;
import id.obdelix.android.Server;
import id.obdelix.android.feature.chat.list.ChatListActivity;
import id.obdelix.android.feature.checkIn.edit.DetailCheckInActivity;
import id.obdelix.android.feature.idCard.IdCardActivity;
import id.obdelix.android.feature.loginDriver.LoginDriverActivity;
import id.obdelix.android.feature.main.MainActivity;
import id.obdelix.android.feature.point.PointActivity;
import id.obdelix.android.feature.scan.ScanCodeActivity;
import id.obdelix.android.feature.topup.add.AddTopupActivity;
import id.obdelix.android.feature.verify.list.VerifyListActivity;
import id.obdelix.android.feature.webview.WebViewActivity;
import id.obdelix.android.models.checkIn.CheckIn;
import id.obdelix.android.utils.AppConstant;
import id.obdelix.android.utils.AppSession;

/** The home screen's buttons and its fast menu, each opening its page. */
@RunWith(RobolectricTestRunner.class)
public class HomeButtonsTest {

    /**
     * Drains earlier started Intents first, so the class name returned belongs to this click. An
     * always-true wait then runs before the next started screen is read.
     */
    private static String click(MainActivity activity, int id) {
        next(activity);
        view(activity, id).performClick();
        Server.idleUntil(() -> true);
        return started(activity);
    }

    @Test
    public void userButtonsOpenTheirPages() {
        MainActivity activity = open(Server.USER_PHONE, Server.USER_PASSWORD).get();
        assertEquals(id.obdelix.android.feature.balanceHistory.main.HistoryActivity.class.getName(), click(activity, R.id.btn_balance));
        assertEquals(IdCardActivity.class.getName(), click(activity, R.id.btn_idcard));
        assertEquals(AddTopupActivity.class.getName(), click(activity, R.id.btn_topup));
        assertEquals(ChatListActivity.class.getName(), click(activity, R.id.btn_chat));
    }

    @Test
    public void payScansThenAScannedCodeOpensTheCheckInPayment() {
        MainActivity activity = open(Server.USER_PHONE, Server.USER_PASSWORD).get();
        // The camera permission is granted beforehand so that pressing pay starts the scanner.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        next(activity);
        view(activity, R.id.btn_pay).performClick();
        // The scanner is started for a result, and its Intent is kept so the scanned code can be
        // delivered back with receiveResult.
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ScanCodeActivity.class.getName(), scan.intent.getComponent().getClassName());
        // Clears other Intents so the later check sees only what the scan result opens.
        next(activity);

        // "INV-0" is not known to the server: once the loading dialog is gone, nothing has been
        // started.
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("data", "INV-0"));
        Server.idleUntil(() -> !loading(activity));
        assertNull("an unknown code opens nothing", started(activity));

        view(activity, R.id.btn_pay).performClick();
        scan = shadowOf(activity).getNextStartedActivityForResult();
        next(activity);
        // A known code opens the check-in payment with a CheckIn in "data" whose invoice matches,
        // and the loading dialog has closed.
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("data", "INV-5001"));
        Server.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent pay = next(activity);
        assertEquals(DetailCheckInActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("INV-5001", ((CheckIn) pay.getSerializableExtra("data")).getNo_invoice());
        assertFalse(loading(activity));
    }

    /**
     * Counts the latest dialog as loading when it is showing and has no closeButton, which
     * separates it from the promo dialog that carries one.
     */
    private static boolean loading(MainActivity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.closeButton) == null;
    }

    @Test
    public void driverWithdrawalPageAndFastMenuPagesAndLogout() {
        MainActivity activity = open(Server.DRIVER_PHONE, Server.DRIVER_PASSWORD).get();
        next(activity);
        view(activity, R.id.btn_witdraw).performClick();
        Intent web = next(activity);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("Withdrawal", web.getStringExtra(AppConstant.Webview.TITLE));
        // The expected URL joins the withdraw page with the session token read back from
        // AppSession.
        assertEquals("http://localhost:8089/withdraw/index.php?key=" + new AppSession().getToken(activity),
                web.getStringExtra(AppConstant.Webview.URL));

        assertEquals(VerifyListActivity.class.getName(), menu(activity, R.id.btn_verify));
        assertEquals(PointActivity.class.getName(), menu(activity, R.id.btn_point));
        // close_btn starts nothing and leaves no showing dialog that holds that button.
        menu(activity, R.id.close_btn);
        assertNull(shown(R.id.close_btn));
        assertEquals(LoginDriverActivity.class.getName(), menu(activity, R.id.btn_logout));
        // Logout returns to the driver login screen, and the session token then reads null.
        assertNull(new AppSession().getToken(activity));
    }

    /** The showing dialog that holds the view (the promo may open above or below the menu). */
    private static android.app.Dialog shown(int id) {
        // Picks the first showing dialog in getShownDialogs that contains the id, or returns null
        // when none does.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d.findViewById(id) != null).findFirst().orElse(null);
    }

    /** Opens the fast menu and picks an entry. */
    private static String menu(MainActivity activity, int entry) {
        view(activity, R.id.btn_menu).performClick();
        // The menu opens as a dialog, so the wait ends once a showing dialog holds the requested
        // entry.
        Server.idleUntil(() -> shown(entry) != null);
        shown(entry).findViewById(entry).performClick();
        Server.idleUntil(() -> true);
        return started(activity);
    }
}
