package layers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.map.Projection;
import layer.Layer;
import map.MapRenderer;
import mapui.ClusterManager;
import markers.MapMarker;

/**
 * Map engine stand-in: a layer of markers, its own or those a cluster manager groups. Nothing is
 * drawn; it finds the marker under a point of the view and keeps the one whose label is shown.
 */
public class MarkerLayer extends Layer {

    /** Half the touch area of a marker without an icon, in pixels. */
    private static final float TOUCH_RADIUS = 24;

    private final List<MapMarker> markers = new CopyOnWriteArrayList<>();
    private final ClusterManager<MapMarker> clusters;
    private MapMarker shownLabel;

    public MarkerLayer(Projection source) {
        super(source);
        clusters = null;
    }

    public MarkerLayer(ClusterManager<MapMarker> clusters) {
        super(clusters.getCollection().getProjection());
        this.clusters = clusters;
    }

    public void addMarker(MapMarker marker) {
        markers.add(marker);
    }

    public void removeMarker(MapMarker marker) {
        markers.remove(marker);
        if (marker == shownLabel) shownLabel = null;
    }

    private MapRenderer renderer() {
        return getMap().controller.getRenderer();
    }

    /** The markers shown at the current zoom. */
    public List<MapMarker> getMarkers() {
        return clusters != null ? clusters.getMarkers(renderer().visibleWidth()) : new ArrayList<>(markers);
    }

    /** Regroups the clusters for the new zoom. */
    public void onZoomChanged() {
        if (clusters != null && getMap() != null) getMarkers();
    }

    /** The topmost marker whose icon covers the point of the view, or null. */
    public MapMarker markerAt(float x, float y) {
        List<MapMarker> shown = getMarkers();
        for (int i = shown.size() - 1; i >= 0; i--) {
            MapMarker marker = shown.get(i);
            float[] at = renderer().toScreen(marker.getPoint().x, marker.getPoint().y);
            float radius = marker.getStyle() != null && marker.getStyle().iconBitmap != null
                    ? Math.max(marker.getStyle().iconBitmap.bitmap.getWidth(), marker.getStyle().iconBitmap.bitmap.getHeight()) / 2f
                    : TOUCH_RADIUS;
            if (Math.abs(at[0] - x) <= radius && Math.abs(at[1] - y) <= radius) return marker;
        }
        return null;
    }

    /** Shows the marker's label: the label draws itself, as the map would draw it above the marker. */
    public void showLabel(MapMarker marker) {
        shownLabel = marker;
        marker.getLabel().render();
    }

    public MapMarker getShownLabel() {
        return shownLabel;
    }
}
