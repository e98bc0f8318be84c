package app.overlay2;

import app.image.GeoPoint;
import markers.MapMarker;

/**
 * Notified as markers are added or removed; onMarkerClick returns whether the click was handled.
 */
public interface MarkerListener {
    void onMarkerAdded(MapMarker mapMarker);

    boolean onMarkerClick(MapMarker mapMarker, GeoPoint geoPoint);

    void onMarkerRemoved(MapMarker mapMarker);
}
