/*
 * Tests the location picker on a driver's session; setup logs in, keeps the returned key and
 * builds PointActivity. The main test checks the map's starting centre, sends a tap through the
 * map's events overlay, and runs a text place search. It waits for the name and coordinate fields
 * that each one fills. It then saves and confirms the result in the driver's account record
 * fetched with the key. The second test saves with nothing picked and expects the server's error
 * text in a toast while the screen stays open.
 */
package id.obdelix.android.feature.point;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Point;
import android.view.MotionEvent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.api.IGeoPoint;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.MapEventsOverlay;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import id.obdelix.android.R;
import id.obdelix.android.Server;

/** Pick a point: the start point, a tap, the place search, save; empty fields refused by the server. */
@RunWith(RobolectricTestRunner.class)
public class PointActivityTest {

    private String key;
    private PointActivity activity;

    @Before
    public void setUp() {
        Server.start();
        key = Server.login(Server.DRIVER_PHONE, Server.DRIVER_PASSWORD);
        activity = Robolectric.buildActivity(PointActivity.class).setup().get();
    }

    @Test
    public void tapAndPlaceSearchFillTheFieldsThenSaveSendsThemAndCloses() throws Exception {
        MapView map = activity.findViewById(R.id.mapspoint);
        IGeoPoint start = map.getMapCenter();
        assertEquals(3.926143, start.getLatitude(), 1e-5);
        assertEquals(108.376515, start.getLongitude(), 1e-5);

        // the user pans to Bandung and taps there
        GeoPoint bandung = new GeoPoint(-6.9218, 107.6071);
        map.getController().setCenter(bandung);
        // The tap is placed at the pixel where Bandung falls after centring, so converting it back
        // yields roughly that point.
        Point at = map.getProjection().toPixels(bandung, null);
        MapEventsOverlay taps = null;
        // The activity is expected to register a MapEventsOverlay for taps; the loop keeps the
        // last one it finds.
        for (Overlay overlay : map.getOverlays()) if (overlay instanceof MapEventsOverlay) taps = (MapEventsOverlay) overlay;
        taps.onSingleTapConfirmed(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, at.x, at.y, 0), map);
        // The name arrives after the tap, so the test waits for it. The coordinates go through
        // pixels and back, which is why they are compared within 1e-4 rather than exactly.
        Server.idleUntil(() -> text(R.id.et_namedest).equals("Jl. Asia Afrika, Bandung"));
        // et_dest holds the longitude and et_dest2 the latitude.
        assertEquals(107.6071, Double.parseDouble(text(R.id.et_dest)), 1e-4);
        assertEquals(-6.9218, Double.parseDouble(text(R.id.et_dest2)), 1e-4);

        ((TextView) activity.findViewById(R.id.places_autocomplete_search_input)).setText("Tunjungan");
        activity.findViewById(R.id.places_autocomplete_search_button).performClick();
        // The search writes four-decimal strings, so the fields are compared as text. The name may
        // arrive after the coordinates, hence the second wait.
        Server.idleUntil(() -> text(R.id.et_dest).equals("112.7398"));
        assertEquals("-7.2575", text(R.id.et_dest2));
        Server.idleUntil(() -> text(R.id.et_namedest).equals("Jl. Tunjungan, Surabaya"));
        // The searched place must replace the tap's marker, leaving exactly one.
        assertEquals(1, map.getOverlays().stream().filter(o -> o instanceof Marker).count());

        activity.findViewById(R.id.btn_save).performClick();
        Server.idleUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Location saved", ShadowToast.getTextOfLatestToast());
        // The first element of the JSON array returned for the driver's key is the account record
        // that must hold the saved maps, latitude and longitude.
        JsonObject driver = JsonParser.parseString(get("profile/dataaccount.php?key=" + key)).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("Jl. Tunjungan, Surabaya", driver.get("maps").getAsString());
        assertEquals("-7.2575", driver.get("latitude").getAsString());
        assertEquals("112.7398", driver.get("longitude").getAsString());
    }

    @Test
    public void emptyFieldsReachTheServerAndItsErrorIsShown() {
        activity.findViewById(R.id.btn_save).performClick();
        // The refusal comes from the server rather than a local check, so the test waits for its
        // message to appear.
        Server.idleUntil(() -> "Pick a location first".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(activity.isFinishing());
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String get(String path) throws Exception {
        // Reads the whole body from localhost on port 8089 and decodes it as UTF-8.
        try (InputStream in = new URL("http://localhost:8089/" + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
