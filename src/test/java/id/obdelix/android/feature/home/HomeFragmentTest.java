/*
 * Robolectric tests for the home dashboard inside MainActivity, opened for a user or a driver
 * through the MainActivityTest helpers. They check which blocks and buttons each side sees and how
 * amounts follow the session's decimal setting. They also cover the banners, promo and news grid,
 * the pull and timed reloads, and the driver's duty and auto-bid dialogs. The static helpers are
 * shared with HomeButtonsTest. reloadHeld and answer split one reload into its calls and their
 * answer, so the screen can be checked in between.
 */
package id.obdelix.android.feature.home;

import static id.obdelix.android.feature.main.MainActivityTest.home;
import static id.obdelix.android.feature.main.MainActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.ahmadveb.itdev88.utils.imageslider.ImageSlider;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

import id.obdelix.android.R;
import id.obdelix.android.Server;
import id.obdelix.android.feature.book.detail.DetailActivity;
import id.obdelix.android.feature.hotNews.view.ViewNewsActivity;
import id.obdelix.android.feature.incomeOrder.IncomeOrderActivity;
import id.obdelix.android.feature.main.MainActivity;
import id.obdelix.android.models.news.News;
import id.obdelix.android.utils.AppSession;

/** The home dashboard for a user and for a driver, its lists, its refresh and its dialogs. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /**
     * Searches only the home fragment's view; requireView throws if the fragment has no view yet.
     */
    static View view(MainActivity activity, int id) {
        return home(activity).requireView().findViewById(id);
    }

    static String text(MainActivity activity, int id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    /** The next screen started, past the permission requests. */
    public static Intent next(MainActivity activity) {
        // Loops past Intents with no component and returns the first one that names a screen, or
        // null once none are left. Every Intent read along the way is consumed.
        Intent next;
        do {
            next = shadowOf(activity).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next;
    }

    /**
     * Returns null when nothing further was started, which the tests use to assert that no screen
     * opened.
     */
    static String started(MainActivity activity) {
        Intent next = next(activity);
        return next == null ? null : next.getComponent().getClassName();
    }

    /** Clicks OK on the confirm dialog showing. */
    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Reloads home with its calls held: they run, on this thread, when the scheduler is triggered. */
    static TestScheduler reloadHeld(MainActivity activity) {
        // The io scheduler is replaced only around the reloadData call, so only the calls
        // subscribed then are queued on the TestScheduler. The finally block restores the default
        // even if reloadData throws. Idling the main looper afterwards runs what reloadData posted
        // before any answer exists.
        TestScheduler calls = new TestScheduler();
        RxJavaPlugins.setIoSchedulerHandler(io -> calls);
        try {
            home(activity).reloadData();
        } finally {
            RxJavaPlugins.setIoSchedulerHandler(null);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return calls;
    }

    /** Runs the held calls and delivers their answers. */
    static void answer(TestScheduler calls) {
        // triggerActions runs the queued calls on the test thread, and idling the main looper then
        // delivers their results to the views.
        calls.triggerActions();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void userSeesStoreTurnoverButtonsAndOrders() {
        MainActivity activity = open(Server.USER_PHONE, Server.USER_PASSWORD).get();
        assertEquals("Toko Budi", text(activity, R.id.tv_name));
        // The turnover 1250000 is grouped with dots by default. After "Decimal" is set and a
        // reload runs, the same value reads Rp 1250000.
        assertEquals("Rp 1.250.000", text(activity, R.id.tv_omset));
        assertEquals(View.VISIBLE, view(activity, R.id.btn_topup).getVisibility());
        assertEquals(View.VISIBLE, view(activity, R.id.btn_pay).getVisibility());
        assertEquals(View.GONE, view(activity, R.id.ll_vendor).getVisibility());
        assertEquals(View.GONE, view(activity, R.id.btn_witdraw).getVisibility());
        // et_chat holds 2 and is visible for the user; for the driver it is hidden.
        assertEquals("2", text(activity, R.id.et_chat));
        assertEquals(View.VISIBLE, view(activity, R.id.et_chat).getVisibility());

        new AppSession().setSharedPreferenceString("decimal", "Decimal");
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) view(activity, R.id.sw_refresh);
        TestScheduler calls = reloadHeld(activity);
        // Between the reload and its answer the spinner is still on.
        assertTrue("the refused location leaves the spinner on", refresh.isRefreshing());
        answer(calls);
        assertFalse(refresh.isRefreshing());
        assertEquals("Rp 1250000", text(activity, R.id.tv_omset));
        assertEquals(2, ((RecyclerView) view(activity, R.id.rv_list3)).getAdapter().getItemCount());

        refresh.setRefreshing(true);
        // The spinner is forced on first, so the assertion shows that an error report turns it
        // off.
        home(activity).showErrorMessage(999, "There is an error");
        assertFalse("a failed load stops the spinner", refresh.isRefreshing());
    }

    @Test
    public void driverSeesVendorBlockIncomingOrderOnceAndOpensAnOrder() {
        MainActivity activity = open(Server.DRIVER_PHONE, Server.DRIVER_PASSWORD).get();
        assertEquals(View.VISIBLE, view(activity, R.id.ll_vendor).getVisibility());
        assertEquals(View.VISIBLE, view(activity, R.id.btn_witdraw).getVisibility());
        assertEquals(View.GONE, view(activity, R.id.btn_pay).getVisibility());
        assertEquals(View.GONE, view(activity, R.id.et_chat).getVisibility());
        assertTrue(text(activity, R.id.et_autobid).matches("Auto Bid (On|Off)"));

        Intent[] shown = new Intent[1];
        // The incoming order is started without any click after login. Each Intent read is stored,
        // so the one that ended the wait is kept.
        Server.idleUntil(() -> (shown[0] = next(activity)) != null);
        Intent income = shown[0];
        assertEquals(IncomeOrderActivity.class.getName(), income.getComponent().getClassName());
        assertEquals("INV-7002", income.getStringExtra("id"));
        assertEquals("food", income.getStringExtra("type"));
        // A full reload after that must not start IncomeOrderActivity again for the same order.
        answer(reloadHeld(activity));
        assertNull("an incoming order is shown once", started(activity));

        RecyclerView orders = (RecyclerView) view(activity, R.id.rv_list3);
        // Rows exist only after measure and layout, so the list gets a 1000 by 1000 area before
        // its first child is clicked.
        orders.measure(0, 0);
        orders.layout(0, 0, 1000, 1000);
        orders.getChildAt(0).performClick();
        Intent track = next(activity);
        assertEquals(DetailActivity.class.getName(), track.getComponent().getClassName());
        assertEquals("INV-7001", track.getStringExtra("id"));
    }

    @Test
    public void bannersPromoClosedOnlyByItsButtonAndNewsGridOpensNews() {
        MainActivity activity = open(Server.USER_PHONE, Server.USER_PASSWORD).get();
        // The slider's first child is the ViewPager2 whose adapter holds the slides.
        ViewPager2 slides = (ViewPager2) ((ImageSlider) view(activity, R.id.imageSlider)).getChildAt(0);
        RecyclerView grid = (RecyclerView) view(activity, R.id.rv_list);
        // Waits for the promo dialog, the banner slides and the news grid together.
        Server.idleUntil(() -> ShadowDialog.getLatestDialog() != null && slides.getAdapter().getItemCount() > 0
                && grid.getAdapter().getItemCount() > 0);
        assertEquals(2, slides.getAdapter().getItemCount());
        Dialog promo = ShadowDialog.getLatestDialog();
        assertTrue(promo.isShowing());
        // Back leaves the promo showing; only closeButton dismisses it.
        promo.onBackPressed();
        assertTrue(promo.isShowing());
        promo.findViewById(R.id.closeButton).performClick();
        assertFalse(promo.isShowing());

        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 1000);
        grid.getChildAt(0).performClick();
        Intent news = next(activity);
        assertEquals(ViewNewsActivity.class.getName(), news.getComponent().getClassName());
        assertEquals("Safety first", ((News) news.getSerializableExtra("data")).getTitle());
    }

    @Test
    public void pullAndTheFifteenSecondLoopReloadUntilAPageOpensAndAgainOnReturn() throws Exception {
        ActivityController<MainActivity> screen = open(Server.USER_PHONE, Server.USER_PASSWORD);
        MainActivity activity = screen.get();
        TextView name = (TextView) view(activity, R.id.tv_name);
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) view(activity, R.id.sw_refresh);
        // The listener is read by reflection from SwipeRefreshLayout's private mListener field, so
        // the pull calls the same callback a gesture would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Clearing the name makes the reload visible, because the reload writes "Toko Budi" back.
        name.setText("");
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        Server.idleUntil(() -> name.getText().toString().equals("Toko Budi") && !refresh.isRefreshing());

        name.setText("");
        // Advancing main-looper time by 15 seconds fires the repeating reload.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        Server.idleUntil(() -> name.getText().toString().equals("Toko Budi"));

        // Opening the balance page stops the loop. Even after 31 seconds of looper time plus half
        // a second of real time for any call in flight, the name stays empty.
        view(activity, R.id.btn_balance).performClick();
        name.setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", name.getText().toString());

        // Pausing and resuming the activity starts the loop again, so 15 more seconds bring the
        // name back.
        screen.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        Server.idleUntil(() -> name.getText().toString().equals("Toko Budi"));
    }

    @Test
    public void dutyAndAutoBidDialogsCallTheServerAndShowTheNewState() {
        MainActivity activity = open(Server.DRIVER_PHONE, Server.DRIVER_PASSWORD).get();
        for (int i = 0; i < 2; i++) {
            // Exactly one of btn_active and btn_nonactive is visible. Pressing it and confirming
            // must swap them, and two rounds return to the starting state.
            boolean offDuty = view(activity, R.id.btn_active).getVisibility() == View.VISIBLE;
            assertTrue(offDuty != (view(activity, R.id.btn_nonactive).getVisibility() == View.VISIBLE));
            view(activity, offDuty ? R.id.btn_active : R.id.btn_nonactive).performClick();
            confirm();
            Server.idleUntil(() -> view(activity, offDuty ? R.id.btn_nonactive : R.id.btn_active).getVisibility() == View.VISIBLE
                    && view(activity, offDuty ? R.id.btn_active : R.id.btn_nonactive).getVisibility() == View.GONE);
        }
        // Each round waits only for the auto-bid label to differ from the text read before the
        // click, so the test works from either starting state.
        for (int i = 0; i < 2; i++) {
            String before = text(activity, R.id.et_autobid);
            view(activity, R.id.btn_autobid).performClick();
            confirm();
            Server.idleUntil(() -> !text(activity, R.id.et_autobid).equals(before));
        }
    }
}
