package id.obdelix.android.dispatch.sheets;

import static id.obdelix.android.feature.book.detail.TrackingMapTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.view.View;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Polyline;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import id.obdelix.android.R;
import id.obdelix.android.Server;
import id.obdelix.android.feature.book.detail.*;
import id.obdelix.android.feature.dialog.DetailBookDialog;
import id.obdelix.android.feature.dialog.DetailFoodDialog;

/** The tracking map's dispatchers on the map of INV-7001, each beside the map's own control. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TrackingMapDispatchTest {

    @Test
    public void buttonsAnimationsAndStopMarker() {
        Server.start();
        Server.login(Server.DRIVER_PHONE, Server.DRIVER_PASSWORD);
        DetailActivity map = open("INV-7001");
        // each twin starts what the button's own listener starts
        Object[][] cases = {{new DetailClickListener(map, 1), R.id.btn_chat_user}, {new DetailClickListener(map, 2), R.id.btn_track},
                {new DetailActionClickListener(map, 1), R.id.btn_call_driver}, {new DetailToggleClickListener(map, 0), R.id.btn_chat_driver},
                {new DetailToggleClickListener(map, 1), R.id.btn_call_user}};
        for (Object[] c : cases) {
            View button = map.findViewById((int) c[1]);
            button.performClick();
            String own = shadowOf(map).getNextStartedActivity().getDataString();
            ((View.OnClickListener) c[0]).onClick(button);
            assertEquals(own, shadowOf(map).getNextStartedActivity().getDataString());
        }
        new DetailClickListener(map, 0).onClick(map.findViewById(R.id.btn_order));
        Server.idleUntil(() -> sheet(map, DetailBookDialog.TAG) != null);
        new DetailActionClickListener(map, 0).onClick(map.findViewById(R.id.btn_send_order));
        Server.idleUntil(() -> sheet(map, DetailFoodDialog.TAG) != null); // a ride priced as a courier order

        Server.idleUntil(() -> map.getActivePolyline() != null && map.getActiveMarkers().size() == 3);
        ValueAnimator end = ValueAnimator.ofInt(1, 3);
        end.setCurrentFraction(1f);
        Polyline line = new Polyline();
        new DetailAnimationListener(line, map, 0).onAnimationUpdate(end);
        assertEquals(3, line.getActualPoints().size());

        ValueAnimator half = ValueAnimator.ofFloat(0f, 1f);
        half.setCurrentFraction(0.5f);
        Marker driver = map.getDriverMarker();
        new DetailMarkerAnimationListener(map, driver, new GeoPoint(-6.0, 106.0), new GeoPoint(-6.2, 106.4)).onAnimationUpdate(half);
        assertEquals(-6.1, driver.getPosition().getLatitude(), 1e-9);
        assertEquals(106.2, driver.getPosition().getLongitude(), 1e-9);
        DetailActivity.CircleOverlay pulse = new DetailActivity.CircleOverlay();
        new DetailOverlayAnimationListener(pulse, map, 1).onAnimationUpdate(half);
        assertEquals(35, pulse.getFillPaint().getAlpha());

        List<GeoPoint> points = new ArrayList<>();
        points.add(driver.getPosition());
        for (Marker m : map.getActiveMarkers()) points.add(m.getPosition());
        Marker stop = map.getActiveMarkers().get(1);
        assertTrue(new DetailMarkerClickListener(map, 2, points, points.get(0), stop.getPosition()).onMarkerClick(stop, map.getOsmMap()));
        assertTrue(stop.isInfoWindowShown());
        assertEquals("Pemberhentian 1", stop.getTitle());
        assertTrue(stop.getSnippet().startsWith("Jl. Thamrin\n"));
    }

    private static Fragment sheet(DetailActivity map, String tag) {
        return map.getSupportFragmentManager().findFragmentByTag(tag);
    }
}
