/*
 * Exercises the main screen after a real login, through helpers that other test classes import.
 * open logs in, builds MainActivity and waits until the home tab's store name is filled. visible
 * and home find the fragment the tab container currently shows. Tests switch tabs by clicking
 * bottom-bar items, press back, change the language through the account tab's dialog, and pass
 * server error codes to showErrorMessage. The language test keeps the ActivityController and reads
 * get() again after the switch instead of holding the first instance.
 */
package id.obdelix.android.feature.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import id.obdelix.android.R;
import id.obdelix.android.Server;
import id.obdelix.android.feature.home.HomeFragment;
import id.obdelix.android.feature.loginDriver.LoginDriverActivity;
import id.obdelix.android.feature.menu.MenuFragment;
import id.obdelix.android.feature.news.NewsFragment;
import id.obdelix.android.feature.update.UpdateActivity;
import id.obdelix.android.rest.entity.RestException;
import id.obdelix.android.utils.AppSession;

import java.util.Locale;

/** The main screen: tabs, language, back, profile and error routing. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Logs in and opens the main screen as login does, waiting for the home tab's store. */
    public static ActivityController<MainActivity> open(String phone, String password) {
        Server.start();
        Server.login(phone, password);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // A non-empty tv_name means the home tab's data has loaded, not only that the fragment
        // exists. The null checks come first because the fragment and its view appear in separate
        // steps.
        Server.idleUntil(() -> home(controller.get()) != null && home(controller.get()).getView() != null
                && ((TextView) home(controller.get()).getView().findViewById(R.id.tv_name)).length() > 0);
        return controller;
    }

    public static HomeFragment home(MainActivity activity) {
        return visible(activity, HomeFragment.class);
    }

    /** The fragment of that class that the tab container shows, or null. */
    public static <T extends Fragment> T visible(MainActivity activity, Class<T> type) {
        // Fragments of other tabs may still be in the manager, so a match counts only if it is
        // added and not hidden. The first such match wins, and no match gives null.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.isAdded() && !fragment.isHidden()) return type.cast(fragment);
        }
        return null;
    }

    private static void tab(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        // The condition is already true, so the call serves only to let pending work after the
        // click run.
        Server.idleUntil(() -> true);
    }

    @Test
    public void opensOnHomeThenTabsSwitchAndOrderOpensHistory() {
        MainActivity activity = open(Server.USER_PHONE, Server.USER_PASSWORD).get();
        BottomNavigationView bar = activity.findViewById(R.id.bottomBar);
        assertEquals(R.id.navigation_home, bar.getSelectedItemId());
        // no language chosen: the device's stays, so dates keep their long names
        assertEquals(Locale.US, Locale.getDefault());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toolbar_home).getVisibility());

        tab(activity, R.id.navigation_news);
        assertTrue(visible(activity, NewsFragment.class) != null && home(activity) == null);
        assertEquals("News", ((TextView) activity.findViewById(R.id.toolbar_title_home)).getText().toString());

        tab(activity, R.id.navigation_home);
        // Tapping the photo on the home tab leads to the account view, checked through its
        // fragment and the toolbar title "Account".
        activity.findViewById(R.id.et_photo).performClick();
        Server.idleUntil(() -> visible(activity, MenuFragment.class) != null);
        assertEquals("Account", ((TextView) activity.findViewById(R.id.toolbar_title_home)).getText().toString());

        // The order item starts the history activity instead of switching to a fragment.
        tab(activity, R.id.navigation_order);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(id.obdelix.android.feature.history.main.HistoryActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void backReturnsHomeThenTwiceOnHomeExits() {
        MainActivity activity = open(Server.USER_PHONE, Server.USER_PASSWORD).get();
        tab(activity, R.id.navigation_account);
        // Back from another tab first returns to home, and the presenter must then report home as
        // the selected menu id.
        activity.onBackPressed();
        Server.idleUntil(() -> home(activity) != null);
        assertEquals(R.id.navigation_home, activity.getPresenter().getSelectedIdMenu());

        // On home, the first back only shows a warning toast and keeps the activity; the second
        // back finishes it.
        activity.onBackPressed();
        assertEquals("Click again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void languageSwitchComesBackInIndonesian() {
        ActivityController<MainActivity> controller = open(Server.USER_PHONE, Server.USER_PASSWORD);
        tab(controller.get(), R.id.navigation_account);
        controller.get().findViewById(R.id.et_lang).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 1 in the language list is expected to select Indonesian, stored as "in" under
        // My_Lang in the Settings preferences.
        dialog.getListView().performItemClick(null, 1, 1);
        Server.idleUntil(() -> home(controller.get()) != null);

        MainActivity again = controller.get();
        assertEquals("in", again.getSharedPreferences("Settings", Context.MODE_PRIVATE).getString("My_Lang", ""));
        assertEquals("Beranda", ((BottomNavigationView) again.findViewById(R.id.bottomBar)).getMenu()
                .findItem(R.id.navigation_home).getTitle().toString());
        // After the switch the screen must show home, with no account fragment left visible from
        // before.
        assertNull("the account tab of before is not left over the home tab", visible(again, MenuFragment.class));
        assertEquals(R.id.navigation_home, ((BottomNavigationView) again.findViewById(R.id.bottomBar)).getSelectedItemId());
    }

    @Test
    public void unknownSessionGoesToLoginAndServerStatesOpenTheirScreens() {
        MainActivity activity = open(Server.USER_PHONE, Server.USER_PASSWORD).get();
        shadowOf(activity).clearNextStartedActivities();
        activity.showErrorMessage(RestException.CODE_UPDATE_APP, "update");
        // Each error code is reported twice to stand for several calls failing together. The
        // update screen must start only once, and the maintenance pair must add only one shown
        // dialog.
        activity.showErrorMessage(RestException.CODE_UPDATE_APP, "update");
        assertEquals(UpdateActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull("calls that fail together open one update screen", shadowOf(activity).getNextStartedActivity());
        // Counting the shown dialogs first lets the check ignore dialogs shown earlier in the
        // test.
        int dialogs = ShadowDialog.getShownDialogs().size();
        activity.showErrorMessage(RestException.CODE_MAINTENANCE, "maintenance");
        activity.showErrorMessage(RestException.CODE_MAINTENANCE, "maintenance");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());

        // A token the server does not know makes the fresh main screen's session check fail, which
        // must finish that screen and start login.
        new AppSession().setSharedPreferenceString("token", "expired");
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        Server.idleUntil(() -> second.isFinishing());
        assertEquals(LoginDriverActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }
}
