/*
 * Robolectric tests for the forgot-password screen, which is reached by clicking the login
 * screen's forgot button and then building the activity from the Intent that click started. Each
 * case fills in email and phone, presses send and waits for a toast. A known account closes the
 * screen, while an empty field or an unknown email and phone pair leaves it open with a message.
 */
package id.obdelix.android.feature.forgot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import id.obdelix.android.R;
import id.obdelix.android.Server;
import id.obdelix.android.feature.loginDriver.LoginDriverActivity;

/** Job 3: forgot password from the login screen; the server's answer is shown. */
@RunWith(RobolectricTestRunner.class)
public class ForgotActivityTest {

    /**
     * Built in setUp from the Intent the login screen started, so it receives whatever extras
     * login puts there.
     */
    private ForgotActivity forgot;

    @Before
    public void setUp() {
        Server.start();
        LoginDriverActivity login = Robolectric.buildActivity(LoginDriverActivity.class).setup().get();
        login.findViewById(R.id.btn_forgot).performClick();
        forgot = Robolectric.buildActivity(ForgotActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    private void send(String email, String phone) {
        // The wait below ends on any toast, so an earlier toast left in place would let it return
        // before this answer arrives.
        ShadowToast.reset();
        ((EditText) forgot.findViewById(R.id.et_email)).setText(email);
        ((EditText) forgot.findViewById(R.id.et_phone)).setText(phone);
        forgot.findViewById(R.id.btn_send).performClick();
        Server.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void answerIsShownAndScreenCloses() {
        send("budi@example.com", Server.USER_PHONE);
        assertEquals("A new password has been sent to budi@example.com", ShadowToast.getTextOfLatestToast());
        assertTrue(forgot.isFinishing());
    }

    @Test
    public void emptyFieldsAndUnknownAccountKeepTheScreen() {
        send("", Server.USER_PHONE);
        assertEquals("Email is required", ShadowToast.getTextOfLatestToast());
        send("budi@example.com", "");
        assertEquals("Phone number is required", ShadowToast.getTextOfLatestToast());
        // A valid-looking email with a known phone still fails when the two do not belong to the
        // same account.
        send("other@example.com", Server.USER_PHONE);
        assertEquals("No account has this email and phone number", ShadowToast.getTextOfLatestToast());
        assertFalse(forgot.isFinishing());
    }
}
