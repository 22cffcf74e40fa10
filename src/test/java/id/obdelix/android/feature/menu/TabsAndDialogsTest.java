/*
 * Covers the account and news tabs and the transaction sheet on a main screen opened by
 * MainActivityTest.open, finding fragments with its visible and home helpers. Started activities
 * are read with HomeFragmentTest.next. Before each click under test, the tests call it once and
 * drop the result, so that an intent queued earlier is not mistaken for the one the click starts.
 */
package id.obdelix.android.feature.menu;

import static id.obdelix.android.feature.home.HomeFragmentTest.next;
import static id.obdelix.android.feature.main.MainActivityTest.home;
import static id.obdelix.android.feature.main.MainActivityTest.open;
import static id.obdelix.android.feature.main.MainActivityTest.visible;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import id.obdelix.android.R;
import id.obdelix.android.Server;
import id.obdelix.android.feature.dialog.TransactionDialog;
import id.obdelix.android.feature.hotNews.view.ViewNewsActivity;
import id.obdelix.android.feature.loginDriver.LoginDriverActivity;
import id.obdelix.android.feature.main.MainActivity;
import id.obdelix.android.feature.news.NewsFragment;
import id.obdelix.android.models.news.News;
import id.obdelix.android.utils.AppSession;

/** The account and news tabs and the transaction sheet. */
@RunWith(RobolectricTestRunner.class)
public class TabsAndDialogsTest {

    @Test
    public void accountTabShowsTheAccountOpensOrdersAndLogsOut() {
        MainActivity activity = open(Server.USER_PHONE, Server.USER_PASSWORD).get();
        activity.findViewById(R.id.navigation_account).performClick();
        Server.idleUntil(() -> visible(activity, MenuFragment.class) != null);
        MenuFragment account = visible(activity, MenuFragment.class);
        // For the user login, the account tab is expected to show the name "Budi Santoso".
        assertEquals("Budi Santoso", ((TextView) account.requireView().findViewById(R.id.tv_name)).getText().toString());

        next(activity);
        account.requireView().findViewById(R.id.menu_order).performClick();
        assertEquals(id.obdelix.android.feature.history.main.HistoryActivity.class.getName(),
                next(activity).getComponent().getClassName());

        account.requireView().findViewById(R.id.menu_logout).performClick();
        assertEquals(LoginDriverActivity.class.getName(), next(activity).getComponent().getClassName());
        // Logging out must remove the stored token as well as route to login.
        assertNull(new AppSession().getToken(activity));
    }

    @Test
    public void newsTabListsNewsRefreshesAndOpensAnItem() {
        MainActivity activity = open(Server.USER_PHONE, Server.USER_PASSWORD).get();
        activity.findViewById(R.id.navigation_news).performClick();
        // The wait covers both the fragment appearing and the list holding the two news items the
        // server returns.
        Server.idleUntil(() -> visible(activity, NewsFragment.class) != null && list(activity).getAdapter().getItemCount() == 2);
        NewsFragment news = visible(activity, NewsFragment.class);
        // A refresh must reload the same two items, so the count is checked again afterwards.
        NewsFragment.handleRefresh(news);
        Server.idleUntil(() -> list(activity).getAdapter().getItemCount() == 2);

        RecyclerView list = list(activity);
        // Robolectric does no layout pass by itself here, so the list is measured and laid out by
        // hand into a 1000 by 1000 box to create child views that can be clicked.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        next(activity);
        list.getChildAt(1).performClick();
        Intent open = next(activity);
        assertEquals(ViewNewsActivity.class.getName(), open.getComponent().getClassName());
        // The second row carries the item titled "Holiday hours", passed under the "data" extra as
        // a serializable News.
        assertEquals("Holiday hours", ((News) open.getSerializableExtra("data")).getTitle());
    }

    private static RecyclerView list(MainActivity activity) {
        return visible(activity, NewsFragment.class).requireView().findViewById(R.id.rv_list);
    }

    @Test
    public void transactionSheetFilterReloadsHomeAndCloses() {
        MainActivity activity = open(Server.USER_PHONE, Server.USER_PASSWORD).get();
        TextView name = home(activity).requireView().findViewById(R.id.tv_name);
        TransactionDialog sheet = TransactionDialog.newInstance();
        // The sheet is shown from the home fragment's child manager, because its filter is
        // expected to reload that fragment.
        sheet.show(home(activity).getChildFragmentManager(), null);
        Server.idleUntil(() -> sheet.getView() != null);
        // Clearing the name first makes the wait prove a fresh reload: it ends only when "Toko
        // Budi" is written again.
        name.setText("");
        sheet.requireView().findViewById(R.id.btn_filter).performClick();
        Server.idleUntil(() -> name.getText().toString().equals("Toko Budi"));
        assertFalse(sheet.isAdded());
    }
}
