/*
 * Drives the dispatcher listeners of the sheets and tracking map against DetailActivity's bottom
 * sheets and map, the type pickers, the payment sheet, and the main screen's transaction and menu
 * sheets. For each order sheet kind, orderSheet opens the map for order INV-7004 and reads the
 * order's books from the send sheet. It then feeds one row to a Twins array of listeners, checking
 * the payment text, the confirm and finish prompts, a finished order, a voucher price and two
 * status changes. The fields map and books are set by map and orderSheet and read by the sheet
 * helpers, so those helpers work only after map has run. Sheets are awaited with Server.idleUntil
 * because they appear only once the looper runs.
 */
package id.obdelix.android.dispatch.sheets;

import static id.obdelix.android.feature.book.detail.TrackingMapTest.*;
import static id.obdelix.android.feature.main.MainActivityTest.home;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static com.google.android.material.bottomsheet.BottomSheetBehavior.*;
import static android.view.ViewGroup.LayoutParams.*;

import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import androidx.fragment.app.*;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.*;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.*;

import id.obdelix.android.R;
import id.obdelix.android.Server;
import id.obdelix.android.feature.book.detail.*;
import id.obdelix.android.feature.dialog.*;
import id.obdelix.android.feature.loginDriver.LoginDriverActivity;
import id.obdelix.android.feature.main.MainActivityTest;
import id.obdelix.android.feature.registerDriver.RegisterActivity;
import id.obdelix.android.feature.transaction.successTopup.SuccessActivity;
import id.obdelix.android.feature.verify.add.VerifyCarActivity;
import id.obdelix.android.models.book.Book;
import id.obdelix.android.models.transaction.DetailTransaction;
import id.obdelix.android.utils.AppSession;

/** The dispatchers of the sheets and the tracking map, each on a target its screen shows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SheetDispatchTest {

    /** An order sheet's twins: payment (or null), voucher, order, ask confirm, ask finish, confirm, finish. */
    interface Twins {
        /**
         * orderSheet casts index 0 to a RadioGroup checked-change listener, 1 to 4 to view click
         * listeners, and 5 and 6 to dialog click listeners. It builds the array again for each new
         * sheet, passing a null holder when only index 5 or 6 is used.
         */
        Object[] of(BottomSheetDialogFragment s, RecyclerView.ViewHolder h, Book b);
    }

    /**
     * The tracking screen opened by map; null until then, and read by sheet, show and every
     * order-sheet check.
     */
    private DetailActivity map;
    /**
     * The order's books as the send sheet's adapter holds them; every sheet opened by show is
     * given this list.
     */
    private List<Book> books;

    /**
     * The server and the driver login come first because the tracking screen needs a session.
     */
    private void map(String id) {
        Server.start();
        Server.login(Server.DRIVER_PHONE, Server.DRIVER_PASSWORD);
        map = open(id);
    }

    private BottomSheetDialogFragment sheet(String tag) {
        // Null until a sheet with that tag has been added.
        return (BottomSheetDialogFragment) map.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static RecyclerView list(DialogFragment sheet) {
        return sheet.requireView().findViewById(R.id.list);
    }

    /**
     * True once the sheet's view exists and its list has rows. When a price is given, the first
     * row's tv_price must also equal it; a null price skips that check.
     */
    private boolean shown(String tag, String price) {
        BottomSheetDialogFragment s = sheet(tag);
        return s != null && s.getView() != null && list(s).getChildCount() > 0
                && (price == null || price.equals(text(list(s).getChildAt(0), R.id.tv_price)));
    }

    private BottomSheetDialogFragment show(String tag) {
        // The sheet that was there before is kept, so the wait below needs a new instance rather
        // than the one already shown.
        BottomSheetDialogFragment old = sheet(tag);
        // The tag picks the open call; any tag other than the book and food tags opens the send
        // sheet.
        if (tag.equals(DetailBookDialog.TAG)) map.openOrder("Detail Order", books, null);
        else if (tag.equals(DetailFoodDialog.TAG)) map.openFood("Detail Order", books, null);
        else map.openSend("Detail Order", books, null);
        Server.idleUntil(() -> sheet(tag) != old && shown(tag, null));
        return sheet(tag);
    }

    private static String message() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** On INV-7004, a courier order in pickup, each twin does what the sheet's own control does. */
    private void orderSheet(String tag, String pricedTag, DialogInterface.OnShowListener expand, Twins twins) {
        map("INV-7004");
        // After this call the send sheet is present, and its adapter's books feed every sheet
        // opened below.
        sheetRow(map, map.findViewById(R.id.btn_send_order), DetailSendDialog.TAG);
        books = ((DetailSendDialog.ItemAdapter) list(sheet(DetailSendDialog.TAG)).getAdapter()).getData();
        var sheet = show(tag);
        var holder = list(sheet).getChildViewHolder(list(sheet).getChildAt(0));
        var row = holder.itemView;
        // The listeners are built on the first row's holder and the first book, which that row
        // shows.
        var t = twins.of(sheet, holder, books.get(0));

        var frame = sheet.requireDialog().findViewById(com.google.android.material.R.id.design_bottom_sheet);
        // The frame is shrunk to WRAP_CONTENT first, so a MATCH_PARENT height afterwards can only
        // come from the show listener.
        frame.getLayoutParams().height = WRAP_CONTENT;
        expand.onShow(sheet.requireDialog());
        assertEquals(MATCH_PARENT, frame.getLayoutParams().height);
        // The food sheet's array holds null at index 0, so only the ride and send sheets check the
        // payment text.
        if (t[0] != null) {
            ((RadioGroup.OnCheckedChangeListener) t[0]).onCheckedChanged(row.findViewById(R.id.rg_job), R.id.rb_cod);
            assertEquals(map.getString(R.string.lbl_payment_cod), text(row, R.id.tv_balancetext));
        }
        ((View.OnClickListener) t[4]).onClick(row);
        assertEquals(map.getString(R.string.lbl_notif_finish_button), message());
        ((View.OnClickListener) t[3]).onClick(row);
        assertEquals(map.getString(R.string.lbl_notif_confirm_button), message());
        // The confirm alert is kept as the dialog handed to the listeners at index 5 and 6 below.
        var alert = ShadowAlertDialog.getLatestAlertDialog();

        ((View.OnClickListener) t[2]).onClick(row);
        // Intents started before SuccessActivity are taken off the queue by each read, so the wait
        // ends only at the one the order listener starts.
        Server.idleUntil(() -> {
            Intent next = shadowOf(map).getNextStartedActivity();
            return next != null && SuccessActivity.class.getName().equals(next.getComponent().getClassName());
        });
        ((EditText) row.findViewById(R.id.et_voucher)).setText("HEMAT5");
        ((View.OnClickListener) t[1]).onClick(row);
        // The voucher "HEMAT5" must bring the first row's price in the priced sheet to "Rp
        // 13.000"; for the food sheet that row is in the send sheet.
        Server.idleUntil(() -> shown(pricedTag, "Rp 13.000"));

        // Each round opens a fresh sheet, moves the order to the status with one listener, and
        // waits for tv_status to show it and for the sheet to close.
        for (String status : new String[]{"on the way", "finish"}) {
            var asked = show(tag);
            // Index 6 is used for "finish" and index 5 for "on the way".
            int i = status.equals("finish") ? 6 : 5;
            ((DialogInterface.OnClickListener) twins.of(asked, null, books.get(0))[i]).onClick(alert, DialogInterface.BUTTON_POSITIVE);
            Server.idleUntil(() -> status.equals(text(map, R.id.tv_status)) && !asked.isAdded());
        }
    }

    @Test
    public void rideSheet() {
        // The ride sheet is expanded by DialogShowListener 4 and shows its own voucher price;
        // index 5 is the confirm listener and index 6 the dismiss listener.
        orderSheet(DetailBookDialog.TAG, DetailBookDialog.TAG, new DialogShowListener(4), (s, h, b) -> new Object[]{
                new DialogCheckedChangeListener(s, "No Decimal", h, b, 0),
                new DetailBookViewClickListener((DetailBookDialog.ViewHolder) h, (DetailBookDialog) s, 0),
                new DetailBookViewClickListener((DetailBookDialog.ViewHolder) h, (DetailBookDialog) s, 1),
                new DialogBookClickListener(s, b, 0), new DialogViewClickListener(s, b, 5),
                new DialogBookConfirmListener(s, b, 0), new DialogBookDismissListener(s, b, 0)});
    }

    @Test
    public void foodSheet() {
        // the courier order priced again comes back in the send sheet
        orderSheet(DetailFoodDialog.TAG, DetailSendDialog.TAG, new DialogShowOptionListener(1), (s, h, b) -> new Object[]{null,
                new DetailFoodViewClickListener((DetailFoodDialog.ViewHolder) h, (DetailFoodDialog) s, 0),
                new DetailFoodViewClickListener((DetailFoodDialog.ViewHolder) h, (DetailFoodDialog) s, 1),
                new DetailFoodPlacesClickListener(s, b, 0), new DialogBookClickListener(s, b, 1),
                new DetailFoodConfirmListener((DetailFoodDialog) s, b, 1), new DetailFoodConfirmListener((DetailFoodDialog) s, b, 0)});
    }

    @Test
    public void sendSheet() {
        // Unlike the ride sheet, here the dismiss listener sits at index 5 and the confirm
        // listener at 6, so with code 1 the dismiss class moves the order on and the confirm class
        // finishes it.
        orderSheet(DetailSendDialog.TAG, DetailSendDialog.TAG, new DialogShowOptionListener(2), (s, h, b) -> new Object[]{
                new DialogCheckedChangeListener(s, "No Decimal", h, b, 1),
                new DetailSendViewClickListener((DetailSendDialog.ViewHolder) h, (DetailSendDialog) s, 0),
                new DetailSendViewClickListener((DetailSendDialog.ViewHolder) h, (DetailSendDialog) s, 1),
                new DialogBookClickListener(s, b, 2), new DialogViewClickListener(s, b, 6),
                new DialogBookDismissListener(s, b, 1), new DialogBookConfirmListener(s, b, 1)});
    }

    @Test
    public void mapButtonsAnimationsAndStopMarker() {
        map("INV-7001");
        // Each pair holds a dispatcher and the button whose own click it must repeat.
        Object[][] cases = {{new DetailClickListener(map, 1), R.id.btn_chat_user}, {new DetailClickListener(map, 2), R.id.btn_track},
                {new DetailActionClickListener(map, 1), R.id.btn_call_driver}, {new DetailToggleClickListener(map, 0), R.id.btn_chat_driver},
                {new DetailToggleClickListener(map, 1), R.id.btn_call_user}};
        for (Object[] c : cases) {
            var button = map.findViewById((int) c[1]);
            // The screen's own click goes first and its intent's data is kept; the dispatcher's
            // intent must then carry the same data.
            button.performClick();
            var own = shadowOf(map).getNextStartedActivity().getDataString();
            ((View.OnClickListener) c[0]).onClick(button);
            assertEquals(own, shadowOf(map).getNextStartedActivity().getDataString());
        }
        // Code 0 on the order button opens the book sheet; code 0 of DetailActionClickListener on
        // the send button then opens the food sheet.
        new DetailClickListener(map, 0).onClick(map.findViewById(R.id.btn_order));
        Server.idleUntil(() -> shown(DetailBookDialog.TAG, null));
        new DetailActionClickListener(map, 0).onClick(map.findViewById(R.id.btn_send_order));
        Server.idleUntil(() -> shown(DetailFoodDialog.TAG, null)); // a ride priced as a courier order

        // The route line and three stop markers must be drawn before the animation and marker
        // listeners use them.
        Server.idleUntil(() -> map.getActivePolyline() != null && map.getActiveMarkers().size() == 3);
        ValueAnimator end = ValueAnimator.ofInt(1, 3), half = ValueAnimator.ofFloat(0f, 1f);
        // At fraction 1 the int animator sits at its end value 3, and the line the listener fills
        // then holds 3 points.
        end.setCurrentFraction(1f);
        half.setCurrentFraction(0.5f);
        var line = new Polyline();
        new DetailAnimationListener(line, map, 0).onAnimationUpdate(end);
        assertEquals(3, line.getActualPoints().size());
        var driver = map.getDriverMarker();
        // Halfway between longitudes 106.0 and 106.4 the driver marker lands at (106.0 + 106.4) /
        // 2 = 106.2.
        new DetailMarkerAnimationListener(map, driver, new GeoPoint(-6.0, 106.0), new GeoPoint(-6.2, 106.4)).onAnimationUpdate(half);
        assertEquals(106.2, driver.getPosition().getLongitude(), 1e-9);
        var pulse = new DetailActivity.CircleOverlay();
        new DetailOverlayAnimationListener(pulse, map, 1).onAnimationUpdate(half);
        // At half progress, code 1 leaves the pulse overlay's fill alpha at 35.
        assertEquals(35, pulse.getFillPaint().getAlpha());

        // The point list holds the driver's position followed by each active marker's position, in
        // marker order.
        var points = new ArrayList<GeoPoint>();
        points.add(driver.getPosition());
        for (Marker m : map.getActiveMarkers()) points.add(m.getPosition());
        var stop = map.getActiveMarkers().get(1);
        // Clicking the second marker with code 2 must consume the click, open its info window and
        // title it "Pemberhentian 1".
        assertTrue(new DetailMarkerClickListener(map, 2, points, points.get(0), stop.getPosition()).onMarkerClick(stop, map.getOsmMap()));
        assertTrue(stop.isInfoWindowShown());
        assertEquals("Pemberhentian 1", stop.getTitle());
    }

    private static <T extends DialogFragment> T shown(T sheet) {
        // Waits until the view exists and the dialog is showing, then returns the same sheet so
        // calls can chain.
        Server.idleUntil(() -> sheet.getView() != null && sheet.requireDialog().isShowing());
        return sheet;
    }

    private static void expands(DialogFragment sheet, DialogInterface.OnShowListener show) {
        var behavior = ((BottomSheetDialog) shown(sheet).requireDialog()).getBehavior();
        // the sheet's own show listener opened it expanded; the dispatcher's case does it again
        assertEquals(STATE_EXPANDED, behavior.getState());
        // The sheet is collapsed by hand. The first round checks that it stays collapsed after a
        // second of looper time; the second calls the show listener and expects expanded, so only
        // the listener can have expanded it.
        behavior.setState(STATE_COLLAPSED);
        for (int state : new int[]{STATE_COLLAPSED, STATE_EXPANDED}) {
            if (state == STATE_EXPANDED) show.onShow(sheet.requireDialog());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(state, behavior.getState());
        }
    }

    /** Opens the type picker, expands it and picks its second row with the twins. */
    private static String pick(FragmentActivity screen, String tag, DialogInterface.OnShowListener show, int mode) {
        // The screen's own type field opens the picker, so the picker is the one the screen
        // builds.
        screen.findViewById(R.id.et_type).performClick();
        var fm = screen.getSupportFragmentManager();
        Server.idleUntil(() -> fm.findFragmentByTag(tag) != null);
        var sheet = (DialogFragment) fm.findFragmentByTag(tag);
        expands(sheet, show);
        var list = list(sheet);
        // At least two rows are awaited because the second row is the one picked.
        Server.idleUntil(() -> list.getChildCount() > 1);
        // The mode is passed as the dispatcher's code for the second row's holder.
        new DialogViewClickListener((BottomSheetDialogFragment) sheet, list.getChildViewHolder(list.getChildAt(1)), mode).onClick(list.getChildAt(1));
        // Picking closes the sheet, and the field then holds the chosen label.
        Server.idleUntil(() -> !sheet.isAdded());
        return ((TextView) screen.findViewById(R.id.et_type)).getText().toString();
    }

    @Test
    public void pickersAndPaymentSheet() {
        Server.start();
        var register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // On the register screen the picker is tagged "typeDialog" and expanded by
        // DialogShowListener 1; on the verify screen it is "type" with DialogShowOptionListener 0.
        // Both pick "Car".
        assertEquals("Car", pick(register, "typeDialog", new DialogShowListener(1), 1));
        // The verify screen needs a driver session, which the register screen did not.
        Server.login(Server.DRIVER_PHONE, Server.DRIVER_PASSWORD);
        var verify = Robolectric.buildActivity(VerifyCarActivity.class).setup().get();
        assertEquals("Car", pick(verify, "type", new DialogShowOptionListener(0), 2));
        var payment = PaymentDialog.newInstance();
        // An empty DetailTransaction with 0 is enough to show the payment sheet and check its
        // expansion.
        payment.setData(new DetailTransaction(), 0);
        payment.show(verify.getSupportFragmentManager(), PaymentDialog.TAG);
        expands(payment, new DialogShowOptionListener(4));
    }

    @Test
    public void transactionAndMenuSheets() {
        var main = MainActivityTest.open(Server.USER_PHONE, Server.USER_PASSWORD).get();
        var name = (TextView) home(main).requireView().findViewById(R.id.tv_name);
        // There are two instances because each is dismissed by the code under test and not reused.
        TransactionDialog filter = TransactionDialog.newInstance(), reset = TransactionDialog.newInstance();
        filter.show(home(main).getChildFragmentManager(), null);
        expands(filter, new DialogShowActionListener(2));
        // Clearing the name makes the wait below see the reload's "Toko Budi" rather than text
        // already on screen.
        name.setText("");
        // Code 2 on the filter button reloads the home data and closes the sheet.
        new MenuTransactionClickListener(2).onClick(shown(filter).requireView().findViewById(R.id.btn_filter));
        Server.idleUntil(() -> name.getText().toString().equals("Toko Budi") && !filter.isAdded());
        reset.show(home(main).getChildFragmentManager(), null);
        // Code 3 on the reset button closes the sheet.
        new MenuOptionClickListener(3).onClick(shown(reset).requireView().findViewById(R.id.btn_reset));
        Server.idleUntil(() -> !reset.isAdded());

        MenuDialog close = MenuDialog.newInstance(), logout = MenuDialog.newInstance();
        close.show(main.getSupportFragmentManager(), null);
        expands(close, new DialogShowOptionListener(3));
        // Code 0 on the close button dismisses the menu sheet.
        new MenuDialogClickListener(shown(close), 0).onClick(close.requireView().findViewById(R.id.close_btn));
        Server.idleUntil(() -> !close.isAdded());
        logout.show(main.getSupportFragmentManager(), null);
        while (shadowOf(main).getNextStartedActivity() != null) ;
        // The loop above drained earlier intents, so the next one read after code 1 on the logout
        // button must be the login screen.
        new MenuDialogClickListener(shown(logout), 1).onClick(logout.requireView().findViewById(R.id.btn_logout));
        Server.idleUntil(() -> !logout.isAdded());
        assertEquals(LoginDriverActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Logging out also clears the stored session token.
        assertNull(new AppSession().getToken(main));
    }
}
