/*
 * Opens each activity the package manager lists for the app under Robolectric and checks that its
 * content view holds at least one child. The intro screen opens first, before any login. The
 * driver then logs in against the in-process stub server, so the screens in the loop find a stored
 * session. The login screen opens last, after the loop. Every other activity gets extras chosen by
 * its class name: a check-in, chat or news object under "data", a title and URL for the web view,
 * or one shared set of string extras for the rest.
 */
package id.obdelix.android;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.Serializable;

import id.obdelix.android.feature.intro.IntroActivity;
import id.obdelix.android.feature.loginDriver.LoginDriverActivity;
import id.obdelix.android.models.chat.Chat;
import id.obdelix.android.models.checkIn.CheckIn;
import id.obdelix.android.models.news.News;
import id.obdelix.android.utils.AppConstant;

/** Every activity of the manifest opens, with the extras its callers give, and shows its views. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchEveryActivityTest {

    @Test
    public void everyActivityOfTheManifestOpens() throws Exception {
        // The stub server must be running before any screen or login makes a call.
        Server.start();
        assertShowsViews(Robolectric.buildActivity(IntroActivity.class).setup().get());
        // The login stores a driver session that the screens in the loop can read; the intro
        // screen above opened without one.
        Server.login(Server.DRIVER_PHONE, Server.DRIVER_PASSWORD);
        ActivityInfo[] activities = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo("id.obdelix.android", PackageManager.GET_ACTIVITIES).activities;
        // Stops the test from passing while the loop opens almost nothing, as it would if the
        // manifest query returned too few entries.
        assertTrue(activities.length >= 25);
        for (ActivityInfo info : activities) {
            // the launcher needs no session, and the login screen ends it: they come first and last
            if (info.name.equals(IntroActivity.class.getName()) || info.name.equals(LoginDriverActivity.class.getName())) continue;
            Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), info.name);
            // Switches on the part after the feature package prefix, so
            // "id.obdelix.android.feature.webview.WebViewActivity" becomes
            // "webview.WebViewActivity". A name outside that package falls to the default case, or
            // throws StringIndexOutOfBoundsException if it is shorter than the prefix.
            switch (info.name.substring("id.obdelix.android.feature.".length())) {
                case "checkIn.edit.DetailCheckInActivity":
                    CheckIn checkIn = new CheckIn();
                    checkIn.setNo_invoice("INV-5001");
                    checkIn.setDate("2026-12-16");
                    // The cast makes the call resolve to the Serializable overload of putExtra.
                    intent.putExtra("data", (Serializable) checkIn);
                    break;
                case "chat.posting.coment.ComentListActivity":
                    intent.putExtra("data", new Chat());
                    break;
                case "hotNews.view.ViewNewsActivity":
                    intent.putExtra("data", new News());
                    break;
                case "webview.WebViewActivity":
                    intent.putExtra(AppConstant.Webview.TITLE, "Withdrawal").putExtra(AppConstant.Webview.URL, "about:blank");
                    break;
                default:
                    // Each remaining screen gets the same string extras, so whichever of these
                    // keys it reads is present.
                    intent.putExtra("data", "TOP-9001").putExtra("id", "INV-7001").putExtra("type", "ride").putExtra("img", "");
            }
            assertShowsViews(Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent).setup().get());
        }
        assertShowsViews(Robolectric.buildActivity(LoginDriverActivity.class).setup().get());
    }

    private static void assertShowsViews(Activity activity) {
        // The condition is true at once, so this idles the main looper exactly once, letting
        // posted work run before the view check.
        Server.idleUntil(() -> true);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The failure message is the class name, so a failing run names the screen that showed
        // nothing.
        assertTrue(activity.getClass().getName(), content.getChildCount() > 0);
    }
}
