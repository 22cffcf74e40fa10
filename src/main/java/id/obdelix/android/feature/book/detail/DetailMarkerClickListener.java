package id.obdelix.android.feature.book.detail;

import java.util.List;

import org.osmdroid.views.MapView;

import sb.f_2;
import ub.g_2;

public final class DetailMarkerClickListener implements g_2.a_2 {
    public final DetailActivity activity;
    
    public final int index;
    public final List items;
    public final f_2 start, end;
    /**
     * items is a raw List, so its element type is not checked here and must suit the handler.
     */
    public DetailMarkerClickListener(DetailActivity activity, int index, List items, f_2 start, f_2 end){
        this.activity = activity;
        this.index = index;
        this.items = items;
        this.start = start;
        this.end = end;
    }
    /**
     * The handler's boolean is returned unchanged as this click's result.
     */
    @Override public final boolean a(g_2 marker, MapView mapView) {
        return DetailActivity$addMarker$2$1.handleMarkerClick(activity, index, items, start, end, marker, mapView);
    }
}
