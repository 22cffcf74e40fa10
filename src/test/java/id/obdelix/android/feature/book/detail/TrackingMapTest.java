/*
 * Drives DetailActivity under Robolectric against a locally started server, logged in as the
 * driver. The tests check the order fields it renders, the map markers and route line and their
 * periodic refresh, the location report that carries the device token, a denied location
 * permission, and the confirm-then-finish status flow through the ride sheet. The static helpers
 * open, text, sheetRow and confirm need no test instance. Every test enters through open, which
 * waits until a status text or a toast appears, so each test starts after the first load. account
 * reads the driver record back from the server to check what the activity sent.
 */
package id.obdelix.android.feature.book.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;

import id.obdelix.android.R;
import id.obdelix.android.Server;
import id.obdelix.android.feature.dialog.DetailBookDialog;
import id.obdelix.android.utils.AppSession;

/** The order tracking map as Home opens it, against stubs/server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TrackingMapTest {

    /**
     * Session key from Server.login, set anew before each test; account uses it to query the
     * driver's stored record.
     */
    private String key;

    @Before
    public void setUp() {
        // The server is started before logging in, since login is sent to it.
        Server.start();
        key = Server.login(Server.DRIVER_PHONE, Server.DRIVER_PASSWORD);
    }

    /** Opens the map as Home does and waits for the tracking to show. */
    public static DetailActivity open(String id) {
        // The same order id goes under both the "data" and "id" extras, the way Home launches the
        // screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("data", id).putExtra("id", id);
        // setup() takes the activity through create, start, resume and visible, so its layout
        // exists and its loading begins here.
        DetailActivity map = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        // There are two ways out: a filled status for an order that loads, or a toast for one that
        // does not. For example, INV-0000 leaves the status empty and toasts "No Data", so without
        // the toast branch this wait would never be met.
        Server.idleUntil(() -> !text(map, R.id.tv_status).isEmpty() || ShadowToast.getTextOfLatestToast() != null);
        return map;
    }

    public static String text(View root, int id) {
        // The cast expects a TextView; any other view under the id throws ClassCastException, and
        // a missing id gives a NullPointerException.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(DetailActivity map, int id) {
        // Searching from the decor view finds views anywhere in the activity's window.
        return text(map.getWindow().getDecorView(), id);
    }

    /** Clicks a view and waits for the order sheet of that tag; returns its first row. */
    public static View sheetRow(DetailActivity map, View button, String tag) {
        button.performClick();
        // The sheet counts as ready only once it is added under the tag, has a view, and its list
        // holds at least one row, which means its data has been bound.
        Server.idleUntil(() -> {
            DialogFragment sheet = (DialogFragment) map.getSupportFragmentManager().findFragmentByTag(tag);
            return sheet != null && sheet.getView() != null && ((RecyclerView) sheet.getView().findViewById(R.id.list)).getChildCount() > 0;
        });
        // The sheet is looked up again outside the lambda; requireView cannot fail here because
        // the wait above has already seen a view.
        DialogFragment sheet = (DialogFragment) map.getSupportFragmentManager().findFragmentByTag(tag);
        return ((RecyclerView) sheet.requireView().findViewById(R.id.list)).getChildAt(0);
    }

    /** Presses a sheet's button and OK on the alert it asks with. */
    public static void confirm(View button) {
        button.performClick();
        // Idling the main looper lets the click's posted work show the alert, so
        // getLatestAlertDialog returns this alert and not an earlier one.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void showsTheTrackedOrderOrNoData() {
        DetailActivity map = open("INV-7001");
        assertEquals("Andi Wijaya", text(map, R.id.tv_name));
        assertEquals("Monas", text(map, R.id.tv_name_pickup));
        assertEquals("Blok M", text(map, R.id.tv_name_dest));
        assertEquals("1. Bundaran HI - Jl. Thamrin", text(map, R.id.tv_routes));
        assertEquals("Rp 32.000", text(map, R.id.tv_price));
        assertEquals("Rp 30.000", text(map, R.id.tv_totaldriver));
        assertEquals("Plate: B 1234 XYZ", text(map, R.id.tv_plate));
        assertEquals("Budi Santoso (081234567890)", text(map, R.id.tv_sender));
        // A driver reaches the customer, and a ride is priced in the ride sheet.
        assertEquals(View.GONE, map.findViewById(R.id.btn_call_driver).getVisibility());
        assertEquals(View.VISIBLE, map.findViewById(R.id.btn_order).getVisibility());
        map.findViewById(R.id.btn_call_user).performClick();
        // The call button starts a dial intent with "tel:" and the sender's phone number, the same
        // number shown in tv_sender.
        assertEquals("tel:081234567890", shadowOf(map).getNextStartedActivity().getDataString());

        // The returned activity is not needed; only the toast tells that an unknown order id was
        // rejected.
        open("INV-0000");
        assertEquals("No Data", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void drawsMarkersAndTheRouteAndARefreshReplacesIt() throws Exception {
        DetailActivity map = open("INV-7001");
        // The route line exists only after the routing answer arrives, so markers and bounds are
        // checked after it.
        Server.idleUntil(() -> map.getActivePolyline() != null);
        // Advancing the main looper clock two seconds runs delayed posts queued after the route,
        // before positions are compared with the view's bounds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        MapView view = map.getOsmMap();
        Marker driver = map.getDriverMarker();
        assertNotNull(driver);
        // pickup, the stop and the destination; the routing answer has 10 steps a leg, 3 legs
        assertEquals(3, map.getActiveMarkers().size());
        // Three legs of ten steps each: 3 × 10 = 30 segments in the route line.
        assertEquals(30, map.getActivePolyline().getItems().size());
        // Each marker lying inside the visible bounding box shows that the map view was fitted to
        // the whole route.
        for (Marker marker : map.getActiveMarkers()) assertTrue(view.getBoundingBox().contains(marker.getPosition()));

        // Index 1 is the stop, between pickup at 0 and destination at 2.
        Marker stop = map.getActiveMarkers().get(1);
        // The marker's private click listener is read by reflection and called directly, because
        // no touch on the map is simulated.
        Field listener = Marker.class.getDeclaredField("mOnMarkerClickListener");
        listener.setAccessible(true);
        ((Marker.OnMarkerClickListener) listener.get(stop)).onMarkerClick(stop, view);
        assertTrue(stop.isInfoWindowShown());
        assertEquals("Pemberhentian 1", stop.getTitle());
        // The snippet starts with the stop's street and a line break, with more detail after it.
        assertTrue(stop.getSnippet().startsWith("Jl. Thamrin\n"));

        // the 15-second refresh draws the line anew in place of the old one
        int overlays = view.getOverlays().size();
        // The first segment object marks the old line: the refresh has happened once that object
        // is no longer in the list.
        Object segment = map.getActivePolyline().getItems().get(0);
        // Fifteen seconds of main-looper time fire the scheduled refresh.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        Server.idleUntil(() -> !map.getActivePolyline().getItems().contains(segment));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(30, map.getActivePolyline().getItems().size());
        assertEquals(overlays, view.getOverlays().size());
        // The refresh rebuilds the route line but keeps the same driver marker instance.
        assertSame(driver, map.getDriverMarker());
    }

    @Test
    public void sendsTheDeviceTokenWithTheLocationFix() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The device token is stored in shared preferences before the screen opens, so the
        // location report can read it.
        new AppSession().setSharedPreferenceString("device_token", "device-e");
        // Both location permissions are granted and GPS is enabled with a simulated fix before
        // open, so the activity can get a location without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-6.2011);
        fix.setLongitude(106.8167);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).simulateLocation(fix);

        open("INV-7001");
        // The server record counts as updated once it holds this token; latitude and longitude are
        // then compared within 1e-9.
        Server.idleUntil(() -> account().has("device_token") && account().get("device_token").getAsString().equals("device-e"));
        assertEquals(-6.2011, account().get("latitude").getAsDouble(), 1e-9);
        assertEquals(106.8167, account().get("longitude").getAsDouble(), 1e-9);
    }

    @Test
    public void aDeniedLocationPermissionIsTold() {
        DetailActivity map = open("INV-7001");
        ShadowActivity.PermissionsRequest asked = shadowOf(map).getLastRequestedPermission();
        int denied = PackageManager.PERMISSION_DENIED;
        // Both requested permissions are denied, one result per entry, as the system would report
        // them.
        map.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{denied, denied});
        Server.idleUntil(() -> map.getString(R.string.reason_permission_location).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void confirmThenFinishFromTheRideSheetMoveTheOrderOn() {
        DetailActivity map = open("INV-7001");
        View row = sheetRow(map, map.findViewById(R.id.btn_order), DetailBookDialog.TAG);
        // Before confirming, the row shows the pickup status and keeps the finish button hidden.
        assertEquals("in pickup", text(row, R.id.tv_status));
        assertEquals(View.GONE, row.findViewById(R.id.btn_finish).getVisibility());
        // The sheet is taken before confirming because, once dismissed, it can no longer be found
        // by its tag.
        DialogFragment sheet = (DialogFragment) map.getSupportFragmentManager().findFragmentByTag(DetailBookDialog.TAG);
        confirm(row.findViewById(R.id.btn_confirm));
        Server.idleUntil(() -> "on the way".equals(text(map, R.id.tv_status)));
        // Confirming updates the screen's own status and dismisses the sheet.
        assertFalse(sheet.isAdded());

        row = sheetRow(map, map.findViewById(R.id.btn_order), DetailBookDialog.TAG);
        // On the reopened sheet only finish is offered, since the order has already been
        // confirmed.
        assertEquals(View.GONE, row.findViewById(R.id.btn_confirm).getVisibility());
        confirm(row.findViewById(R.id.btn_finish));
        Server.idleUntil(() -> "finish".equals(text(map, R.id.tv_status)));
    }

    /** The driver's account as the server keeps it. */
    private JsonObject account() {
        // The response is a JSON array whose first element is the driver's record.
        try (InputStreamReader in = new InputStreamReader(new URL("http://localhost:8089/profile/dataaccount.php?key=" + key).openStream())) {
            return JsonParser.parseReader(in).getAsJsonArray().get(0).getAsJsonObject();
        } catch (Exception e) {
            // Any failure is rethrown unchecked, so callers, including wait conditions, need no
            // checked-exception handling.
            throw new IllegalStateException(e);
        }
    }
}
