/*
 * Robolectric tests for screens that home and the tabs open, each started directly from an Intent
 * while a user is logged in. The balance page and the ID card read the account from the server.
 * The top-up form checks its amount and then opens a payment web page. The incoming-order screen
 * forwards to the tracking map, and the news view shows the item it was given.
 */
package id.obdelix.android.feature.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import id.obdelix.android.R;
import id.obdelix.android.Server;
import id.obdelix.android.feature.book.detail.DetailActivity;
import id.obdelix.android.feature.hotNews.view.ViewNewsActivity;
import id.obdelix.android.feature.idCard.IdCardActivity;
import id.obdelix.android.feature.incomeOrder.IncomeOrderActivity;
import id.obdelix.android.feature.topup.add.AddTopupActivity;
import id.obdelix.android.feature.webview.WebViewActivity;
import id.obdelix.android.models.news.News;
import id.obdelix.android.utils.AppConstant;

/** The screens that home and the tabs open: balance, ID card, top-up, incoming order, news. */
@RunWith(RobolectricTestRunner.class)
public class OpenedScreensTest {

    /**
     * Every test runs logged in as the user, so screens that read the session find a token.
     */
    @Before
    public void logIn() {
        Server.start();
        Server.login(Server.USER_PHONE, Server.USER_PASSWORD);
    }

    /**
     * Points the Intent at the requested class before building, so callers can pass a bare Intent
     * that carries only extras. setup then runs create, start and resume.
     */
    private static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void balanceAndIdCardShowTheAccount() {
        Activity balance = launch(id.obdelix.android.feature.balanceHistory.main.HistoryActivity.class, new Intent());
        // The balance 150000 is shown grouped with a dot.
        Server.idleUntil(() -> text(balance, R.id.tv_balance).equals("Rp 150.000"));

        Activity card = launch(IdCardActivity.class, new Intent());
        Server.idleUntil(() -> text(card, R.id.tv_name).equals("Budi Santoso"));
        assertEquals(Server.USER_PHONE, text(card, R.id.tv_phone));
    }

    @Test
    public void topUpNeedsAnAmountThenOpensThePaymentPage() {
        AddTopupActivity topup = launch(AddTopupActivity.class, new Intent());
        // With no amount entered, the press gives a toast and starts nothing.
        topup.findViewById(R.id.btn_topup).performClick();
        assertEquals("Enter the amount", ShadowToast.getTextOfLatestToast());

        ((EditText) topup.findViewById(R.id.et_amount)).setText("50000");
        topup.findViewById(R.id.btn_topup).performClick();
        // The form finishes once the top-up is accepted, and the started page is a
        // WebViewActivity.
        Server.idleUntil(topup::isFinishing);
        Intent page = shadowOf(topup).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The URL must name the server on port 8089, a non-empty key and a TOP- code made of
        // digits. The regex escapes the dot and the question mark.
        assertTrue(page.getStringExtra(AppConstant.Webview.URL).matches("http://localhost:8089/topup/paygate\\.php\\?key=.+&code=TOP-\\d+"));
    }

    @Test
    public void incomingOrderOpensTheOrderAndNewsViewShowsTheItem() {
        // The screen shows the id and type extras. Its open button starts the map with that id and
        // sets RESULT_OK.
        IncomeOrderActivity income = launch(IncomeOrderActivity.class, new Intent().putExtra("id", "INV-7002").putExtra("type", "food"));
        assertEquals("INV-7002", text(income, R.id.tv_id));
        assertEquals("food", text(income, R.id.tv_type));
        income.findViewById(R.id.btn_open).performClick();
        Intent track = shadowOf(income).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), track.getComponent().getClassName());
        assertEquals("INV-7002", track.getStringExtra("id"));
        assertEquals(Activity.RESULT_OK, shadowOf(income).getResultCode());

        News item = new News();
        item.setTitle("Safety first");
        item.setDetail("Wear your helmet on every ride.");
        // The item travels in the "data" extra, and only its detail text is checked.
        Activity news = launch(ViewNewsActivity.class, new Intent().putExtra("data", item));
        assertEquals("Wear your helmet on every ride.", text(news, R.id.tv_detail));
    }
}
