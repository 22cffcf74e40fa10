/*
 * Robolectric tests that open each of the three order sheets (ride, food and send) from the
 * tracking-map DetailActivity. They check which rows, prices and controls each sheet shows,
 * depending on whether a driver or a user is logged in and on the order's state. Each test logs in
 * through Server, opens an invoice with the tracking-map helpers, and reads the sheet's row
 * through sheetRow before asserting on view text and visibility. Some tests then act through the
 * sheet by confirming, applying a voucher or placing the order, and wait with Server.idleUntil for
 * the answer to reach the screen. The send test also reads back what the server stored, through a
 * plain HTTP GET.
 */
package id.obdelix.android.feature.dialog;

import static id.obdelix.android.feature.book.detail.TrackingMapTest.confirm;
import static id.obdelix.android.feature.book.detail.TrackingMapTest.open;
import static id.obdelix.android.feature.book.detail.TrackingMapTest.sheetRow;
import static id.obdelix.android.feature.book.detail.TrackingMapTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import id.obdelix.android.R;
import id.obdelix.android.Server;
import id.obdelix.android.feature.book.detail.DetailActivity;
import id.obdelix.android.feature.transaction.successTopup.SuccessActivity;
import id.obdelix.android.models.book.Book;
import id.obdelix.android.utils.AppSession;
import server.StubServer;

/** The three order sheets, opened from the tracking map as a user does, against stubs/server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OrderSheetsTest {

    @Before
    public void setUp() {
        // Runs before every test, because each test logs in and opens invoices through Server.
        Server.start();
    }

    /**
     * Returns the visibility constant of the child with the given id inside a sheet row. Every id
     * asked for must exist in the row's layout, or the chained call throws a NullPointerException.
     */
    private static int shown(View row, int id) {
        return row.findViewById(id).getVisibility();
    }

    /**
     * A driver opens ride order INV-7001. The sheet shows the subtotal 30000 and the price 32000
     * grouped with dots, and the single stop. Ordering, payment and voucher are hidden, and the
     * close button then removes the sheet.
     */
    @Test
    public void rideSheetShowsThePriceBreakdownAndTheStopsAndCloses() {
        Server.login(Server.DRIVER_PHONE, Server.DRIVER_PASSWORD);
        DetailActivity map = open("INV-7001");
        // sheetRow gets the map, the button that opens the sheet, and the tag the sheet fragment
        // is registered under.
        View row = sheetRow(map, map.findViewById(R.id.btn_order), DetailBookDialog.TAG);
        // "No Decimal" in the session: grouped with dots after the session's currency
        assertEquals("Rp 30.000", text(row, R.id.tv_subtotal));
        assertEquals("Rp 32.000", text(row, R.id.tv_price));
        RecyclerView stops = row.findViewById(R.id.rv_routes);
        assertEquals(1, stops.getAdapter().getItemCount());
        assertEquals("Bundaran HI", text(stops.getChildAt(0), R.id.tv_name));
        // no ordering again from the tracking map, no voucher for a driver
        assertEquals(View.GONE, shown(row, R.id.btn_order));
        assertEquals(View.GONE, shown(row, R.id.ll_payment));
        assertEquals(View.GONE, shown(row, R.id.ll_voucher));

        // The sheet is looked up by the same tag so that the close button can be clicked on the
        // sheet's own view rather than inside the row.
        DialogFragment sheet = (DialogFragment) map.getSupportFragmentManager().findFragmentByTag(DetailBookDialog.TAG);
        sheet.requireView().findViewById(R.id.close_btn).performClick();
        // The test ends only once the fragment is no longer added, which happens after the
        // dismissal has been processed.
        Server.idleUntil(() -> !sheet.isAdded());
    }

    /**
     * The same food order INV-7002 is viewed first by the user and then by the driver, who
     * confirms it.
     */
    @Test
    public void foodSheetShowsEachControlBySideAndStatus() {
        Server.login(Server.USER_PHONE, Server.USER_PASSWORD);
        DetailActivity map = open("INV-7002");
        View row = sheetRow(map, map.findViewById(R.id.btn_send_order), DetailFoodDialog.TAG);
        // For a food order the name label reads as the restaurant label, and the pickup name comes
        // from the order data.
        assertEquals(map.getString(R.string.lbl_resto_name), text(row, R.id.tv_name_type));
        assertEquals("Warung Sate", text(row, R.id.tv_namepickup));
        // a customer whose order is under way: no voucher, payment, order, confirm or finish
        for (int id : new int[]{R.id.ll_voucher, R.id.ll_payment, R.id.btn_order, R.id.btn_confirm, R.id.btn_finish}) {
            assertEquals(View.GONE, shown(row, id));
        }
        // ll_detailstat stays visible for the customer even while every action control is hidden.
        assertEquals(View.VISIBLE, shown(row, R.id.ll_detailstat));

        // Logging in again as the driver and reopening the map renders the sheet from the driver's
        // side.
        Server.login(Server.DRIVER_PHONE, Server.DRIVER_PASSWORD);
        map = open("INV-7002");
        row = sheetRow(map, map.findViewById(R.id.btn_send_order), DetailFoodDialog.TAG);
        assertEquals(View.GONE, shown(row, R.id.btn_order));
        assertEquals(View.GONE, shown(row, R.id.btn_finish));
        // confirm is the tracking-map helper used on btn_confirm. The map's status text is then
        // expected to change to "on the way".
        confirm(row.findViewById(R.id.btn_confirm));
        // map was reassigned above, so it is copied into a variable that never changes before the
        // lambda uses it.
        DetailActivity driver = map;
        Server.idleUntil(() -> "on the way".equals(text(driver, R.id.tv_status)));
    }

    /**
     * An empty answer fed straight to the presenter must produce the "No Data" toast. After that,
     * a hand-built Book with no status opens a food sheet that offers voucher, payment and order.
     */
    @Test
    public void foodSheetOfANewOrderOffersPaymentAndOrderAndAnEmptyAnswerIsTold() {
        Server.login(Server.USER_PHONE, Server.USER_PASSWORD);
        DetailActivity map = open("INV-7002");
        map.getPresenter().onSuccessGetDataSend(Collections.emptyList());
        assertEquals("No Data", ShadowToast.getTextOfLatestToast());

        // The Book carries only the type, latitude and amounts, and the sheet is expected to treat
        // it as an order that can still be paid and placed.
        Book order = new Book();
        order.setType("food");
        order.setLatitude("-6.1850");
        order.setSubtotal("50000");
        order.setTotaldriver("50000");
        order.setPrice("54000");
        order.setBalance("150000");
        // openFood is called directly with the title, a one-item list and null, so no button click
        // opens this sheet.
        map.openFood("Detail Order", List.of(order), null);
        // The sheet is already open, so sheetRow gets a new bare View instead of a map button.
        View row = sheetRow(map, new View(map), DetailFoodDialog.TAG);
        assertEquals(View.VISIBLE, shown(row, R.id.ll_voucher));
        assertEquals(View.VISIBLE, shown(row, R.id.ll_payment));
        assertEquals(View.VISIBLE, shown(row, R.id.btn_order));
    }

    /**
     * Each sheet is opened on a freshly built map, and then the activity is recreated. The sheet
     * must come back under its tag with the same invoice and the "Detail Order" title.
     */
    @Test
    public void aRecreatedMapShowsItsOpenSheetAgain() {
        Server.login(Server.DRIVER_PHONE, Server.DRIVER_PASSWORD);
        for (String tag : new String[]{DetailBookDialog.TAG, DetailFoodDialog.TAG}) {
            // The ride sheet belongs to INV-7001 and the food sheet to INV-7002, matching the
            // button chosen in the sheetRow call below.
            String id = tag.equals(DetailBookDialog.TAG) ? "INV-7001" : "INV-7002";
            ActivityController<DetailActivity> screen = Robolectric.buildActivity(DetailActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("data", id).putExtra("id", id)).setup();
            // The tracking data counts as arrived once the status text is non-empty, and only then
            // is the sheet's button pressed.
            Server.idleUntil(() -> !text(screen.get(), R.id.tv_status).isEmpty());
            sheetRow(screen.get(), screen.get().findViewById(id.equals("INV-7001") ? R.id.btn_order : R.id.btn_send_order), tag);
            // recreate destroys and rebuilds the activity, and the fragment manager restores the
            // DialogFragment under its tag.
            DetailActivity again = screen.recreate().get();
            View row = sheetRow(again, new View(again), tag);
            assertEquals(id, text(row, R.id.tv_invoice));
            View sheet = ((DialogFragment) again.getSupportFragmentManager().findFragmentByTag(tag)).requireView();
            assertEquals("Detail Order", text(sheet, R.id.tv_title));
        }
    }

    /**
     * The user opens send order INV-7003 with the session set to "Decimal". They try an unknown
     * voucher and then a valid one, pay cash on delivery and place the order. The success page and
     * the order kept by the server are then checked.
     */
    @Test
    public void sendSheetTakesAVoucherAndPlacesTheOrder() throws IOException {
        String key = Server.login(Server.USER_PHONE, Server.USER_PASSWORD);
        // Set before the map opens, so amounts come out ungrouped, for example Rp 20000 instead of
        // Rp 20.000.
        new AppSession().setSharedPreferenceString("decimal", "Decimal");
        DetailActivity map = open("INV-7003");
        View row = sheetRow(map, map.findViewById(R.id.btn_send_order), DetailSendDialog.TAG);
        assertEquals("Sari Dewi (081355554444)", text(row, R.id.tv_detail_receiver));
        assertEquals("Documents (1 kg)", text(row, R.id.tv_goods));
        assertEquals("1 kg", text(row, R.id.tv_weight));
        // other than "No Decimal", amounts are shown as the server sends them
        assertEquals("Rp 20000", text(row, R.id.tv_price));
        assertEquals(View.GONE, shown(row, R.id.btn_confirm));
        assertEquals("Your balance: Rp 150000", text(row, R.id.tv_balancetext));
        // Choosing cash on delivery replaces the balance line with the COD label.
        row.findViewById(R.id.rb_cod).performClick();
        assertEquals(map.getString(R.string.lbl_payment_cod), text(row, R.id.tv_balancetext));

        ((EditText) row.findViewById(R.id.et_voucher)).setText("NOPE");
        row.findViewById(R.id.btn_voucher).performClick();
        Server.idleUntil(() -> "Voucher NOPE not found".equals(ShadowToast.getTextOfLatestToast()));
        // the price asked again with the voucher opens in a new sheet
        DialogFragment first = (DialogFragment) map.getSupportFragmentManager().findFragmentByTag(DetailSendDialog.TAG);
        ((EditText) row.findViewById(R.id.et_voucher)).setText("HEMAT5");
        row.findViewById(R.id.btn_voucher).performClick();
        // With HEMAT5 the old sheet goes away and a new one shows 15000, which is 5000 below the
        // earlier 20000.
        Server.idleUntil(() -> !first.isAdded());
        View priced = sheetRow(map, new View(map), DetailSendDialog.TAG);
        assertEquals("Rp 15000", text(priced, R.id.tv_price));
        // The payment choice is made again on the new sheet, so the order goes out as cash.
        priced.findViewById(R.id.rb_cod).performClick();

        priced.findViewById(R.id.btn_order).performClick();
        // The one-slot array lets the lambda record the matching Intent, because a local captured
        // by a lambda cannot be reassigned.
        Intent[] success = new Intent[1];
        Server.idleUntil(() -> {
            Intent next = shadowOf(map).getNextStartedActivity();
            // Started Intents with no component or for another screen are read and dropped, and
            // the wait ends once a SuccessActivity Intent has been caught.
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(SuccessActivity.class.getName())) success[0] = next;
            return success[0] != null;
        });
        assertEquals("INV-7003", success[0].getStringExtra("data"));
        SuccessActivity page = Robolectric.buildActivity(SuccessActivity.class, success[0]).setup().get();
        assertEquals(page.getString(R.string.title_success_order), text(page.getWindow().getDecorView(), R.id.tv_title));
        // what the server kept with the order: the sheet's values, the price after the voucher, cash
        JsonObject kept = JsonParser.parseString(get("book/tracking.php?id=INV-7003&key=" + key)).getAsJsonArray()
                .get(0).getAsJsonObject().getAsJsonObject("order");
        assertEquals("15000", kept.get("amount").getAsString());
        assertEquals("cod", kept.get("payment").getAsString());
        assertEquals("Documents", kept.get("name_goods").getAsString());
        assertEquals("Sari Dewi", kept.get("receiver").getAsString());
    }

    /**
     * Reads the whole body of a GET sent to the stub server on its default port, decoded as UTF-8.
     * Try-with-resources closes the stream, and any connection or HTTP failure surfaces as an
     * IOException that fails the test.
     */
    private static String get(String path) throws IOException {
        try (InputStream in = new URL("http://localhost:" + StubServer.DEFAULT_PORT + "/" + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
