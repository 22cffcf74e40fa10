/*
 * Checks ViewClickListener, built with a target and an int code, against the controls of launched
 * screens. The cases are paging the intro, the validation toasts of empty login, forgot and verify
 * forms, and closing the success screen and a promo dialog. They also cover opening the language
 * list and centring the point map on a simulated GPS fix. The screens after the main screen run
 * first under a user session, then under a driver session.
 */
package id.obdelix.android.dispatch;

import static id.obdelix.android.dispatch.ScreenClickListenerTest.launch;
import static id.obdelix.android.dispatch.ScreenClickListenerTest.toastSays;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.views.MapView;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.click.ViewClickListener;
import id.obdelix.android.R;
import id.obdelix.android.Server;
import id.obdelix.android.feature.forgot.ForgotActivity;
import id.obdelix.android.feature.intro.IntroActivity;
import id.obdelix.android.feature.loginDriver.LoginDriverActivity;
import id.obdelix.android.feature.main.MainActivity;
import id.obdelix.android.feature.main.MainActivityTest;
import id.obdelix.android.feature.point.PointActivity;
import id.obdelix.android.feature.transaction.successTopup.SuccessActivity;
import id.obdelix.android.feature.verify.add.VerifyCarActivity;

/** Each kept code does what the launched screen's own control does. */
@RunWith(RobolectricTestRunner.class)
public class ViewClickListenerTest {

    /**
     * Activity and Dialog both implement View.OnCreateContextMenuListener, so screens and dialogs
     * can both be passed as the target.
     */
    private static void click(View.OnCreateContextMenuListener target, int code, View control) {
        new ViewClickListener(target, code).onClick(control);
    }

    @Test
    public void keptCodesDoWhatTheScreensOwnControlsDo() {
        Server.start();
        IntroActivity intro = launch(IntroActivity.class);
        click(intro, 21, intro.findViewById(R.id.btn_next));
        // The page change is posted, so the looper runs once before the current page is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewPager2) intro.findViewById(R.id.introSliderViewPager)).getCurrentItem());

        LoginDriverActivity login = launch(LoginDriverActivity.class);
        click(login, 22, login.findViewById(R.id.btn_login));
        // With the form empty, the phone number is the first field reported as missing.
        toastSays("Phone number is required");

        ForgotActivity forgot = launch(ForgotActivity.class);
        click(forgot, 17, forgot.findViewById(R.id.btn_send));
        toastSays("Email is required");

        SuccessActivity success = launch(SuccessActivity.class);
        click(success, 28, success.findViewById(R.id.btn_close));
        // Under Robolectric, closing shows up as the activity marked finishing.
        assertTrue(success.isFinishing());

        MainActivity main = MainActivityTest.open(Server.USER_PHONE, Server.USER_PASSWORD).get();
        // The promo dialog appears only after the main screen has loaded, so it is awaited.
        Server.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog promo = (AlertDialog) ShadowDialog.getLatestDialog();
        click(promo, 19, promo.findViewById(R.id.closeButton));
        assertFalse(promo.isShowing());
        click(main, 23, main.findViewById(R.id.et_lang));
        // The language dialog the code opens lists exactly two choices.
        assertEquals(2, ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCount());

        Server.login(Server.DRIVER_PHONE, Server.DRIVER_PASSWORD);
        VerifyCarActivity car = launch(VerifyCarActivity.class);
        click(car, 99, car.findViewById(R.id.btn_save));
        toastSays(car.getString(R.string.err_empty_type_verify));

        // The fine and coarse location permissions are granted before the point screen opens, and
        // the fix below is fed to its LocationManager.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        PointActivity point = launch(PointActivity.class);
        LocationManager locations = (LocationManager) point.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        // Only the latitude is set; -6.25 is the value the map centre is compared against.
        fix.setLatitude(-6.25);
        shadowOf(locations).simulateLocation(fix);
        click(point, 24, point.findViewById(R.id.et_location));
        MapView map = point.findViewById(R.id.mapspoint);
        // The latitudes are compared within 1e-4 because the centre is a double; a centred map
        // gives -6.25 + 6.25 = 0.
        Server.idleUntil(() -> Math.abs(map.getMapCenter().getLatitude() + 6.25) < 1e-4);
    }
}
