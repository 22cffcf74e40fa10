/*
 * Checks the driver login screen, building the activity fresh after Server.start() for each test.
 * tryLogin types a phone and password, presses login and waits until a toast appears or the
 * activity finishes. Validation failures and the server's refusal are read from the latest toast.
 * A good login is judged by the started main-screen intent and by the values written to the
 * AppSession shared preferences, with the stored token checked through the server's profile call.
 * The password toggle test makes no server call.
 */
package id.obdelix.android.feature.loginDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import id.obdelix.android.R;
import id.obdelix.android.Server;
import id.obdelix.android.models.user.UserRestModel;

/** Job 2: the login screen's rules, its call, the session it keeps, show/hide password. */
@RunWith(RobolectricTestRunner.class)
public class LoginDriverActivityTest {

    private LoginDriverActivity login;

    @Before
    public void setUp() {
        Server.start();
        login = Robolectric.buildActivity(LoginDriverActivity.class).setup().get();
        // Idling once after setup runs any work posted during creation before a test starts
        // typing.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tryLogin(String phone, String password) {
        // The wait below ends on any toast, so without this reset the message from the previous
        // attempt would end it at once and the next assertion would read stale text.
        ShadowToast.reset();
        ((EditText) login.findViewById(R.id.et_email)).setText(phone);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        // The finishing check lets a successful login end the wait even if it shows no toast.
        Server.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null || login.isFinishing());
    }

    @Test
    public void eachFieldRuleShowsItsMessage() {
        // Rules are checked one at a time in this order, so each case fills the earlier fields
        // correctly: an empty phone, a seven-digit phone "0812999", then an empty password and a
        // five-character "rahas" against the six-character minimum.
        tryLogin("", "rahasia2");
        assertEquals("Phone number is required", ShadowToast.getTextOfLatestToast());
        tryLogin("0812999", "rahasia2");
        assertEquals("Phone number must have at least 8 digits", ShadowToast.getTextOfLatestToast());
        tryLogin(Server.DRIVER_PHONE, "");
        assertEquals("Password is required", ShadowToast.getTextOfLatestToast());
        tryLogin(Server.DRIVER_PHONE, "rahas");
        assertEquals("Minimum 6 character password", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongPasswordIsUserNotFound() {
        tryLogin(Server.DRIVER_PHONE, "salah123");
        assertEquals("User not found", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        // A refused login must leave no token, so the null default comes back.
        assertNull(session().getString("token", null));
    }

    @Test
    public void goodLoginKeepsSessionAndOpensMainScreen() {
        tryLogin(Server.DRIVER_PHONE, Server.DRIVER_PASSWORD);
        assertTrue(login.isFinishing());
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals("id.obdelix.android.feature.main.MainActivity", main.getComponent().getClassName());
        // The clear-task flag means back from the main screen cannot return to the login screen.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        SharedPreferences session = session();
        String token = session.getString("token", "");
        // The stored token is proved usable by passing it to the profile request and reading the
        // full name from the server's answer.
        assertEquals("Andi Wijaya", Server.answer(new UserRestModel(login).getProfile(token)).get(0).getFull_name());
        assertEquals("Rp ", session.getString("currency", null));
        assertEquals("driver", session.getString("typestore", null));
        assertEquals("No Decimal", session.getString("decimal", null));
        assertEquals("2", session.getString("idstore", null));
        assertTrue(session.getString("login", "").contains("\"full_name\":\"Andi Wijaya\""));
        // Only the "device-" prefix of the device token is fixed by this test.
        assertTrue(session.getString("device_token", "").startsWith("device-"));
    }

    @Test
    public void showPasswordTogglesTheField() {
        EditText password = login.findViewById(R.id.et_password);
        // The first click shows the text and the second hides it again, so the field's
        // transformation flips between the two methods.
        login.findViewById(R.id.btn_password).performClick();
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        login.findViewById(R.id.btn_password).performClick();
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    private SharedPreferences session() {
        // Reads the "AppSession" preferences in private mode, the file the tests expect login to
        // write.
        return login.getSharedPreferences("AppSession", Context.MODE_PRIVATE);
    }
}
