/*
 * Robolectric tests for the top-up DetailActivity, run against Server after a login before each
 * test. open() starts the screen with the transaction code in the "data" extra and waits until the
 * bank and stockist lists have rows. The small helpers then read counts, rows, text and
 * visibility. The tests cover the loaded details, the payment sections, choosing a bank or a
 * stockist, paying with a receipt, the payment gateway page, the receipt sheet and success page,
 * and error routing through open404().
 */
package id.obdelix.android.feature.topup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import id.obdelix.android.R;
import id.obdelix.android.Server;
import id.obdelix.android.feature.topup.data.DetailActivity;
import id.obdelix.android.feature.transaction.successTopup.SuccessActivity;
import id.obdelix.android.feature.webview.WebViewActivity;
import id.obdelix.android.models.transaction.DetailTransaction;
import id.obdelix.android.models.transaction.TransactionRestModel;
import id.obdelix.android.rest.entity.RestException;
import id.obdelix.android.utils.AppConstant;
import id.obdelix.android.utils.AppSession;

/** The top-up detail screen against stubs/server, opened by Intent with the transaction code. */
@RunWith(RobolectricTestRunner.class)
public class TopupDetailTest {

    /**
     * Session key from setUp; the tests pass it to TransactionRestModel to read the server's state
     * directly, next to what the screen shows.
     */
    private String key;

    @Before
    public void setUp() {
        // The server must be started before login can get a key.
        Server.start();
        key = Server.login(Server.USER_PHONE, Server.USER_PASSWORD);
    }

    /**
     * Waits on the two lists because the bank and stockist rows arrive after setup; tests that
     * click their rows would otherwise meet empty adapters.
     */
    private static DetailActivity open(String code) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("data", code);
        DetailActivity screen = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        Server.idleUntil(() -> count(screen, R.id.rv_list2) > 0 && count(screen, R.id.rv_list3) > 0);
        return screen;
    }

    private static int count(Activity screen, int list) {
        return ((RecyclerView) screen.findViewById(list)).getAdapter().getItemCount();
    }

    /**
     * Idles the main looper first so pending layout runs; without it
     * findViewHolderForAdapterPosition can return null and the itemView read fails.
     */
    private static View row(Activity screen, int list, int position) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return ((RecyclerView) screen.findViewById(list)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static int visibility(Activity screen, int id) {
        return screen.findViewById(id).getVisibility();
    }

    @Test
    public void loadsTheTransactionWithItsLinesAndPaymentBox() {
        DetailActivity screen = open("TOP-9001");
        assertEquals("Top-up TOP-9001", text(screen, R.id.tv_id));
        assertEquals("Rp 100.000", text(screen, R.id.tv_total_big));
        assertEquals("15 December 2026 10:30", text(screen, R.id.tv_date));
        assertEquals("pending", text(screen, R.id.tv_status));
        // A pending status is drawn in the credit status colour.
        assertEquals(ContextCompat.getColor(screen, R.color.status_credit_text), ((TextView) screen.findViewById(R.id.tv_status)).getCurrentTextColor());
        assertEquals("Budi Santoso", text(screen, R.id.tv_customer));
        assertEquals(View.VISIBLE, visibility(screen, R.id.ll_paymentbox));
        // the product list is attached to its view
        assertSame(screen.getAdapter(), ((RecyclerView) screen.findViewById(R.id.rv_list)).getAdapter());
        assertEquals(1, count(screen, R.id.rv_list));
        assertEquals(2, count(screen, R.id.rv_list2));
        assertEquals(1, count(screen, R.id.rv_list3));

        // a transaction without a customer hides the customer line
        assertEquals(View.GONE, visibility(open("TOP-9002"), R.id.ll_customer));
    }

    /**
     * Fetches the real detail over REST and replaces its total with text that is not a number. It
     * then hands the detail to the presenter's success callback, so the screen's parsing has to
     * fall back to 0 and show "Rp 0".
     */
    @Test
    public void aTotalThatIsNoNumberShowsAsZero() {
        DetailActivity screen = open("TOP-9001");
        DetailTransaction detail = Server.answer(new TransactionRestModel(screen).detail(key, "TOP-9001"));
        detail.getStruk().setTotallast("unknown");
        screen.getPresenter().onSuccessGetDetail(detail);
        assertEquals("Rp 0", text(screen, R.id.tv_total_big));
    }

    /**
     * Each radio button shows its own section and hides the others; the non-cash choice also
     * reveals the payment gateway box.
     */
    @Test
    public void eachPaymentChoiceShowsOnlyItsSection() {
        DetailActivity screen = open("TOP-9001");
        assertEquals(View.VISIBLE, visibility(screen, R.id.ll_tunai));
        screen.findViewById(R.id.rb_stokis).performClick();
        assertEquals(View.VISIBLE, visibility(screen, R.id.ll_stokis));
        assertEquals(View.GONE, visibility(screen, R.id.ll_tunai));
        screen.findViewById(R.id.rb_nontunai).performClick();
        assertEquals(View.VISIBLE, visibility(screen, R.id.ll_nontunai));
        assertEquals(View.VISIBLE, visibility(screen, R.id.ll_paygate));
        assertEquals(View.GONE, visibility(screen, R.id.ll_stokis));
        screen.findViewById(R.id.rb_tunai).performClick();
        assertEquals(View.VISIBLE, visibility(screen, R.id.ll_tunai));
        assertEquals(View.GONE, visibility(screen, R.id.ll_nontunai));
    }

    @Test
    public void pickingABankFillsTheTransferDetailsAndAStockistOpensWhatsApp() {
        DetailActivity screen = open("TOP-9001");
        row(screen, R.id.rv_list2, 1).findViewById(R.id.ll_wrapper).performClick();
        // The transfer text is filled in after the click, so the test waits until it is not empty
        // before comparing it.
        Server.idleUntil(() -> !text(screen, R.id.et_bank).isEmpty());
        assertEquals("Transfer Amount Rp 100.000\nTo account BCA\n8800112233 a.n. PT Obdelix", text(screen, R.id.et_bank));
        // The chosen bank row is highlighted with the colour 0xFFFED07A.
        assertEquals(0xFFFED07A, ((ColorDrawable) row(screen, R.id.rv_list2, 1).getBackground()).getColor());

        screen.findViewById(R.id.rb_stokis).performClick();
        // The stockist list is used after switching to the stockist choice; its row opens a
        // WhatsApp send link with the phone number and a form-encoded message. The amount appears
        // there as 100000.0 and is followed by the top-up code.
        row(screen, R.id.rv_list3, 0).findViewById(R.id.ll_wrapper).performClick();
        Intent whatsApp = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, whatsApp.getAction());
        assertEquals("https://api.whatsapp.com/send?phone=6281211112222&text=Halo+stokis%2C+saya+mau+Beli+Saldo+sejumlah+100000.0+dengan+kode+topup+TOP-9001",
                whatsApp.getDataString());
    }

    /**
     * Pay checks in order: first a bank, then a receipt, and only then does it send. TOP-9002 is
     * used, so the status change to "process" is confirmed on the server at the end.
     */
    @Test
    public void payNeedsABankAndTheReceiptThenSendsThem() throws Exception {
        DetailActivity screen = open("TOP-9002");
        screen.findViewById(R.id.btn_update_order).performClick();
        assertEquals("Choose a bank", ShadowToast.getTextOfLatestToast());
        row(screen, R.id.rv_list2, 0).findViewById(R.id.ll_wrapper).performClick();
        screen.findViewById(R.id.btn_update_order).performClick();
        assertEquals("Upload the transfer receipt", ShadowToast.getTextOfLatestToast());

        PhotoPick.pick(screen, screen.findViewById(R.id.btn_camera));
        // The camera placeholder is hidden once the picked picture is shown, which marks the
        // upload as ready.
        Server.idleUntil(() -> visibility(screen, R.id.iv_camera) == View.GONE);
        screen.findViewById(R.id.btn_update_order).performClick();
        Server.idleUntil(() -> "process".equals(text(screen, R.id.tv_status)));
        assertEquals("Payment sent, waiting for confirmation", ShadowToast.getTextOfLatestToast());
        // After sending, the payment box is hidden.
        assertEquals(View.GONE, visibility(screen, R.id.ll_paymentbox));
        assertEquals("process", Server.answer(new TransactionRestModel(screen).detail(key, "TOP-9002")).getStruk().getStatus());
    }

    /**
     * The gateway button opens a web page whose URL carries the session key and the code.
     * WebViewActivity is then built from that same intent to check that it loads the URL and uses
     * the title.
     */
    @Test
    public void thePaymentGatewayPageGetsTheTokenAndCode() {
        DetailActivity screen = open("TOP-9001");
        screen.findViewById(R.id.rb_nontunai).performClick();
        screen.findViewById(R.id.btn_paygate).performClick();
        Intent page = shadowOf(screen).getNextStartedActivity();
        String url = "http://localhost:8089/topup/paygate.php?key=" + key + "&code=TOP-9001";
        assertEquals(url, page.getStringExtra(AppConstant.Webview.URL));
        assertEquals("Top-up TOP-9001", page.getStringExtra(AppConstant.Webview.TITLE));

        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        assertEquals(url, shadowOf((android.webkit.WebView) web.findViewById(R.id.wv_content)).getLastLoadedUrl());
        assertEquals("Top-up TOP-9001", web.getSupportActionBar().getTitle());
    }

    /**
     * The receipt sheet is a dialog fragment tagged "PaymentDialog" that shows the invoice, the
     * total and one line. openSuccessPage starts SuccessActivity, which is built from the captured
     * intent, and its close button finishes it.
     */
    @Test
    public void theReceiptSheetAndTheSuccessPage() {
        DetailActivity screen = open("TOP-9001");
        screen.openPaymentDialog();
        Server.idleUntil(() -> screen.getSupportFragmentManager().findFragmentByTag("PaymentDialog") != null);
        View sheet = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("PaymentDialog")).requireView();
        assertEquals("TOP-9001", ((TextView) sheet.findViewById(R.id.tv_invoice)).getText().toString());
        assertEquals("Rp 100.000", ((TextView) sheet.findViewById(R.id.tv_total)).getText().toString());
        assertEquals(1, ((RecyclerView) sheet.findViewById(R.id.list)).getAdapter().getItemCount());

        screen.openSuccessPage("TOP-9001");
        SuccessActivity success = Robolectric.buildActivity(SuccessActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        assertEquals("TOP-9001", text(success, R.id.tv_invoice));
        success.findViewById(R.id.btn_close).performClick();
        assertTrue(success.isFinishing());
    }

    /**
     * Four failures, each routed differently. An unknown code shows a toast. A blank code finishes
     * the screen as cancelled. Maintenance shows a dialog, and an outdated app starts the update
     * screen. An expired token sends the user to the driver login.
     */
    @Test
    public void errorAnswersRouteTheUser() {
        DetailActivity missing = open404("TOP-0000");
        assertEquals("Transaction TOP-0000 not found", ShadowToast.getTextOfLatestToast());

        DetailActivity blank = Robolectric.buildActivity(DetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("data", " ")).setup().get();
        // The blank code " " finishes the screen at once with RESULT_CANCELED, without waiting on
        // the server.
        assertTrue(blank.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(blank).getResultCode());

        missing.showMessage(RestException.CODE_MAINTENANCE, "down");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        missing.showMessage(RestException.CODE_UPDATE_APP, "old");
        assertEquals("id.obdelix.android.feature.update.UpdateActivity", shadowOf(missing).getNextStartedActivity().getComponent().getClassName());

        // The stored token is replaced, so the next load is refused and the screen starts the
        // login activity.
        new AppSession().setSharedPreferenceString("token", "expired");
        DetailActivity expired = open404("TOP-9001");
        Intent login = shadowOf(expired).getNextStartedActivity();
        assertNotNull(login);
        assertEquals("id.obdelix.android.feature.loginDriver.LoginDriverActivity", login.getComponent().getClassName());
    }

    /** Opens a screen whose loading fails, and waits for the answer. */
    private static DetailActivity open404(String code) {
        // Clears earlier toasts so that an old toast cannot end the wait below. The wait ends on
        // either a new toast or a started activity, because some failures route to another screen
        // without a toast.
        ShadowToast.reset();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("data", code);
        DetailActivity screen = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        Server.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null || shadowOf(screen).peekNextStartedActivity() != null);
        return screen;
    }
}
