/*
 * Exercises DetailCheckInActivity, logged in as the user, with an order fetched through
 * CheckInRestModel.searchByBarcode and passed whole in the "data" extra. The first test checks the
 * displayed fields, then grants location, simulates a GPS fix, confirms payment, and reads the
 * order back to see it stored as paid with that fix. The second cancels a confirmation, then pays
 * again and denies the permission. The raw read-back goes through get, which returns the response
 * body as UTF-8 text.
 */
package id.obdelix.android.feature.checkIn;

import static id.obdelix.android.Server.answer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import id.obdelix.android.R;
import id.obdelix.android.Server;
import id.obdelix.android.feature.checkIn.edit.DetailCheckInActivity;
import id.obdelix.android.models.checkIn.CheckIn;
import id.obdelix.android.models.checkIn.CheckInRestModel;

/** The check-in payment, opened as pay by scan opens it: the order shown, paid with the location fix. */
@RunWith(RobolectricTestRunner.class)
public class DetailCheckInActivityTest {

    /**
     * The user's session key, used to find the order and to read it back after paying.
     */
    private String key;

    @Before
    public void setUp() {
        Server.start();
        key = Server.login(Server.USER_PHONE, Server.USER_PASSWORD);
    }

    @Test
    public void showsTheScannedOrderAndPaysWithTheLocationFix() throws Exception {
        DetailCheckInActivity activity = open("INV-5002");
        assertEquals("INV-5002", text(activity, R.id.et_id));
        // The date is shown as weekday, day, month name and year, and the price as "Rp" with dot
        // thousands separators.
        assertEquals("Thursday, 17 December 2026", text(activity, R.id.et_date));
        assertEquals("Jakarta - Bandung", text(activity, R.id.et_route));
        assertEquals("1", text(activity, R.id.et_pax));
        assertEquals("Rp 120.000", text(activity, R.id.et_user));

        // Permissions and a GPS fix are set up after open and before paying, so the fix the
        // payment reads is this one.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-6.25);
        fix.setLongitude(106.85);
        shadowOf(locations).simulateLocation(fix);

        payAndConfirm(activity);
        Server.idleUntil(activity::isFinishing);
        // A successful payment finishes the screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Payment successful", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The server's own record is read to confirm that the status and coordinates were stored.
        JsonObject paid = JsonParser.parseString(get("checkin/getorder.php?key=" + key + "&code=INV-5002"))
                .getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("paid", paid.get("status").getAsString());
        // Coordinates are compared as the exact text the server returns.
        assertEquals("-6.25", paid.get("latitude").getAsString());
        assertEquals("106.85", paid.get("longitude").getAsString());
    }

    @Test
    public void aCancelledConfirmationFreesTheScreenAndARefusedPermissionShowsItsReason() {
        DetailCheckInActivity activity = open("INV-5001");
        activity.findViewById(R.id.btn_pay).performClick();
        // Cancelling the confirmation must leave no dialog showing, including any progress dialog.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        ShadowLooper.idleMainLooper();
        for (Dialog shown : ShadowDialog.getShownDialogs()) assertFalse(shown.isShowing());

        payAndConfirm(activity);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // Both requested permissions are denied, so the screen explains why it needs location in
        // an alert instead of paying.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        Server.idleUntil(() -> activity.getString(R.string.reason_permission_location)
                .equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        // After the refusal the screen stays open for another try.
        assertFalse(activity.isFinishing());
    }

    /** The order as Home hands it on after searchByBarcode. */
    private DetailCheckInActivity open(String code) {
        // The first match for the code is used; an empty answer would throw here.
        CheckIn order = answer(new CheckInRestModel(RuntimeEnvironment.getApplication()).searchByBarcode(key, code)).get(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailCheckInActivity.class).putExtra("data", order);
        return Robolectric.buildActivity(DetailCheckInActivity.class, intent).setup().get();
    }

    private static void payAndConfirm(DetailCheckInActivity activity) {
        activity.findViewById(R.id.btn_pay).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(confirm.isShowing());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the confirm click posted before the caller checks its results.
        ShadowLooper.idleMainLooper();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String get(String path) throws Exception {
        try (InputStream in = new URL("http://localhost:8089/" + path).openStream()) {
            // The whole body is read and decoded as UTF-8.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
