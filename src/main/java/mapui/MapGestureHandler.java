/*
 * Decides, when a finger lifts, whether the touch was a tap, and if so finds the marker hit in the
 * topmost marker layer that has one. A cluster, marked by a null label, zooms the map in around
 * its point. A labelled marker shows its label and plays the recording path in its user data
 * through the application object.
 */
package mapui;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.melnerex.birdident.BirdIdent;
import com.melnerex.birdident.ui.MapViewOSM3D;

import app.overlay2.TouchListener;
import java.util.List;

import layer.Layer;
import layers.MarkerLayer;
import listeners.MapEventListener;
import markers.MapMarker;

/**
 * The map's taps, on the topmost marker under the finger: a tap on a bird marker shows its bubble and plays its recording, a tap on a
 * cluster zooms in on it. Other touches go on to the map.
 */
public class MapGestureHandler implements TouchListener {

    /** Zoom levels a tap on a cluster adds. */
    private static final float CLUSTER_ZOOM_STEP = 2;

    private final MapViewOSM3D mapView;
    private final MapEventListener listener;
    private final int touchSlop;
    private float downX, downY;

    public MapGestureHandler(MapViewOSM3D mapView, MapEventListener listener) {
        this.mapView = mapView;
        this.listener = listener;
        // The platform's distance a finger may wander before a touch counts as a drag.
        this.touchSlop = ViewConfiguration.get(mapView.getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            // Returning false leaves the press to the map, so panning still works.
            return false;
        }
        // A lift farther from the press than the slop is a drag, not a tap.
        if (event.getActionMasked() != MotionEvent.ACTION_UP || Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
            return false;
        }
        List<Layer> layers = mapView.getLayers().getAllLayers();
        // Searches from the last layer down, so the marker drawn on top wins.
        for (int index = layers.size() - 1; index >= 0; index--) {
            Layer layer = layers.get(index);
            if (!(layer instanceof MarkerLayer)) continue;
            MapMarker marker = ((MarkerLayer) layer).markerAt(event.getX(), event.getY());
            if (marker == null) continue;
            if (marker.getLabel() == null) {
                mapView.setFocusPoint(marker.getPoint());
                mapView.setZoom(layer.getMap().controller.getRenderer().getZoom() + CLUSTER_ZOOM_STEP);
            } else {
                ((MarkerLayer) layer).showLabel(marker);
                play(marker.getUserData());
            }
            return true;
        }
        return false;
    }

    private void play(Object userData) {
        if (!(userData instanceof SoundInfo)) return;
        String path = ((SoundInfo) userData).getSoundPath();
        if (path != null && !path.isEmpty()) {
            // The listener given to the constructor must be an Activity; it is passed twice to
            // playFile.
            Activity activity = (Activity) listener;
            ((BirdIdent) activity.getApplicationContext()).playFile(path, activity, activity);
        }
    }
}
