/*
 * Robolectric tests for two history lists loaded from the server: a driver's orders on the order
 * tab and a user's top-ups on the balance history. Each test waits for its list to fill, reads a
 * row, clicks it and checks the started Intent. The tests also drive the fragments through the
 * click and refresh dispatcher classes with numeric codes. Each code is expected to have the same
 * effect as the matching button or gesture.
 */
package id.obdelix.android.feature.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.click.AdapterClickListener;
import app.click.ScreenClickListener;
import app.click.ViewClickListener;
import id.obdelix.android.callback.MultiCallback;
import id.obdelix.android.R;
import id.obdelix.android.Server;
import id.obdelix.android.feature.book.detail.DetailActivity;
import id.obdelix.android.feature.history.main.HistoryActivity;
import id.obdelix.android.feature.history.transaction.TransactionFragment;
import id.obdelix.android.feature.topup.add.AddTopupActivity;
import id.obdelix.android.models.transaction.Transaction;
import id.obdelix.android.utils.AppSession;

/** The order tab's orders and the balance history's top-ups, from stubs/server, and their dispatcher codes. */
@RunWith(RobolectricTestRunner.class)
public class HistoryListsTest {

    @Before
    public void setUp() {
        Server.start();
    }

    /**
     * Assumes the id names a TextView inside root; any other view type throws a
     * ClassCastException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Describes the next started screen as its class name, a space and its "data" extra, which
     * prints "null" when absent. It throws if nothing was started, because next is then null.
     */
    private static String started(android.app.Activity screen) {
        Intent next = shadowOf(screen).getNextStartedActivity();
        return next.getComponent().getClassName() + " " + next.getStringExtra("data");
    }

    @Test
    public void orderTabListsTheDriversOrdersOpensTheirMapAndSaysWhenEmpty() {
        Server.login(Server.DRIVER_PHONE, Server.DRIVER_PASSWORD);
        HistoryActivity page = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        RecyclerView list = page.findViewById(R.id.rv_list);
        // The driver has two orders, so the wait ends once both rows are laid out.
        Server.idleUntil(() -> list.getChildCount() == 2);
        View row = list.getChildAt(0);
        assertEquals("INV-7001", text(row, R.id.tv_title));
        assertEquals("Monas \u2192 Blok M", text(row, R.id.tv_route));
        assertEquals("Rp 32.000", text(row, R.id.tv_price));
        assertEquals("on the way", text(row, R.id.tv_status));
        row.performClick();
        assertEquals(DetailActivity.class.getName() + " INV-7001", started(page));

        // as a user this account has no orders of its own: the list empties and says so
        new AppSession().setSharedPreferenceString("typestore", "user");
        TransactionFragment fragment = (TransactionFragment) page.getSupportFragmentManager().findFragmentById(R.id.fl_transaction);
        View empty = page.findViewById(R.id.tv_empty);
        // Code 18 is sent through ViewClickListener on the empty view. The list is expected to
        // reload, end with no rows, and show tv_empty.
        new ViewClickListener(fragment, 18).onClick(empty);
        Server.idleUntil(() -> empty.getVisibility() == View.VISIBLE && list.getChildCount() == 0);
    }

    @Test
    public void balanceHistoryListsTopUpsNewestFirstAndOpensTheirDetail() {
        Server.login(Server.USER_PHONE, Server.USER_PASSWORD);
        id.obdelix.android.feature.balanceHistory.main.HistoryActivity page =
                Robolectric.buildActivity(id.obdelix.android.feature.balanceHistory.main.HistoryActivity.class).setup().get();
        RecyclerView list = page.findViewById(R.id.rv_list);
        SwipeRefreshLayout refresh = page.findViewById(R.id.sw_refresh);
        // Waits for the first load to finish with at least one top-up, then records the count so
        // the new top-up shows up as exactly one more row.
        Server.idleUntil(() -> !refresh.isRefreshing() && list.getAdapter().getItemCount() > 0);
        int before = list.getAdapter().getItemCount();

        // a top-up placed from the page's Top up button shows up first, pending
        page.findViewById(R.id.btn_topup).performClick();
        Intent form = shadowOf(page).getNextStartedActivity();
        assertEquals(AddTopupActivity.class.getName(), form.getComponent().getClassName());
        // The form is built from the Intent the page started. Placing 25000 there must add one
        // pending row at the top of this list.
        AddTopupActivity topup = Robolectric.buildActivity(AddTopupActivity.class, form).setup().get();
        ((EditText) topup.findViewById(R.id.et_amount)).setText("25000");
        topup.findViewById(R.id.btn_topup).performClick();
        Server.idleUntil(() -> list.getAdapter().getItemCount() == before + 1 && !refresh.isRefreshing());
        View row = list.getChildAt(0);
        // A new top-up's invoice starts with "TOP-", and its amount is grouped with a dot.
        assertTrue(text(row, R.id.tv_invoice).startsWith("TOP-"));
        assertEquals("Rp 25.000", text(row, R.id.tv_amount));
        assertEquals("pending", text(row, R.id.tv_status));
        row.performClick();
        assertEquals(id.obdelix.android.feature.topup.data.DetailActivity.class.getName() + " " + text(row, R.id.tv_invoice), started(page));

        // the dispatcher codes reach the same handlers
        id.obdelix.android.feature.balanceHistory.transaction.TransactionFragment fragment =
                (id.obdelix.android.feature.balanceHistory.transaction.TransactionFragment) page.getSupportFragmentManager().findFragmentById(R.id.fl_transaction);
        // A Transaction with only the invoice set is enough for AdapterClickListener with code 0
        // to open the top-up detail for TOP-9001.
        Transaction first = new Transaction();
        first.setNo_invoice("TOP-9001");
        new AdapterClickListener(list.getAdapter(), first, 0).onClick(row);
        assertEquals(id.obdelix.android.feature.topup.data.DetailActivity.class.getName() + " TOP-9001", started(page));
        new ScreenClickListener(fragment, 0).onClick(page.findViewById(R.id.btn_topup));
        // Code 0 through ScreenClickListener starts the top-up form without a "data" extra, hence
        // "null".
        assertEquals(AddTopupActivity.class.getName() + " null", started(page));
        // MultiCallback with code 7 acts as the refresh listener: the spinner turns on at once and
        // goes off when the reload ends. Waiting for it to stop keeps the next code's reload
        // separate from this one.
        new MultiCallback(fragment, 7).onRefresh();
        assertTrue(refresh.isRefreshing());
        Server.idleUntil(() -> !refresh.isRefreshing());
        // ViewClickListener with code 0 on the empty view also starts a reload.
        new ViewClickListener(fragment, 0).onClick(page.findViewById(R.id.tv_empty));
        assertTrue(refresh.isRefreshing());
        Server.idleUntil(() -> !refresh.isRefreshing());
    }
}
