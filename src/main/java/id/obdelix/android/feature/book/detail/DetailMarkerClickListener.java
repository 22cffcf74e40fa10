/*
 * Answers osmdroid marker taps by passing the stored activity, index, list and start and end
 * points, plus the tapped marker and map, to DetailActivity.handleMarkerClick.
 */
package id.obdelix.android.feature.book.detail;

import java.util.List;

import org.osmdroid.views.MapView;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.Marker;

public final class DetailMarkerClickListener implements Marker.OnMarkerClickListener {
    public final DetailActivity activity;
    
    public final int index;
    public final List items;
    public final GeoPoint start, end;
    public DetailMarkerClickListener(DetailActivity activity, int index, List items, GeoPoint start, GeoPoint end){
        this.activity = activity;
        this.index = index;
        this.items = items;
        this.start = start;
        this.end = end;
    }
    @Override public final boolean onMarkerClick(Marker marker, MapView mapView) {
        // The handler's boolean goes straight back to osmdroid, where true marks the tap as
        // handled.
        return DetailActivity.handleMarkerClick(activity, index, items, start, end, marker, mapView);
    }
}
