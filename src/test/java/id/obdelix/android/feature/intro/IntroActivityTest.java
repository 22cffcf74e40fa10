/*
 * Drives the launcher activity under Robolectric in two cases. With no stored session, it walks
 * the three intro slides with the next button and expects the login screen. After Server.login, it
 * expects the main screen at once. Both cases read the next started intent from the activity's
 * shadow and check that the launcher finishes itself.
 */
package id.obdelix.android.feature.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import id.obdelix.android.R;
import id.obdelix.android.Server;

/** Job 1: the launcher shows the slides, then login; a stored token goes to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

    @Before
    public void setUp() {
        Server.start();
    }

    @Test
    public void slidesThenLogin() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        ViewPager2 pager = intro.findViewById(R.id.introSliderViewPager);
        TextView next = intro.findViewById(R.id.btn_next);
        assertEquals(3, pager.getAdapter().getItemCount());
        next.performClick();
        next.performClick();
        // The two clicks move the pager through posted work, so idling the main looper lets them
        // settle before the page is read; 2 is then the last of the three slides, counted 0, 1, 2.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
        assertEquals("Get started", next.getText().toString());
        // On the last slide the button's text becomes "Get started", but nothing may start until
        // it is clicked again.
        assertNull(shadowOf(intro).getNextStartedActivity());

        next.performClick();
        assertEquals("id.obdelix.android.feature.loginDriver.LoginDriverActivity",
                shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }

    @Test
    public void storedTokenGoesToMainScreen() {
        // Logging in before the activity is built leaves a stored token, so setup() alone must
        // route to the main screen with no slide interaction.
        Server.login(Server.DRIVER_PHONE, Server.DRIVER_PASSWORD);
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        assertEquals("id.obdelix.android.feature.main.MainActivity",
                shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }
}
