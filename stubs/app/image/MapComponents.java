/*
 * Each instance builds its own controller and layer manager around itself. Here getRegionId is
 * always 0, getRegion hands back one lasting placeholder per id, and the scheduler, cache and
 * redraw calls have empty bodies.
 */
package app.image;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import layer.Layer;
import layer.LayerManager;
import map.MapController;

/**
 * Map engine stand-in: the parts of one map. It draws nothing and downloads nothing; its
 * controller keeps the camera, and its layers the markers.
 */
public class MapComponents {

    public final MapOptions options = new MapOptions();
    public final MapController controller = new MapController(this);
    public final LayerManager layers = new LayerManager(this);
    public final Engine engine = new Engine();
    public final Display display = new Display();
    public final Switch scheduler = new Switch();
    public final Switch cache = new Switch();
    public final References tileReferences = new References();
    public final Map<Long, byte[]> dataCache = new HashMap<>();
    public final Map<Long, Bitmap> bitmapCache = new HashMap<>();

    /** The scene the layers are drawn in. */
    public static class Engine {
        private final Scene scene = new Scene();
        private final Map<Integer, Object> regions = new HashMap<>();

        public Scene getScene() {
            return scene;
        }

        public Object getRegion(int id) {
            return regions.computeIfAbsent(id, key -> new Object());
        }
    }

    public static class Scene {
        private final style.Style style = new style.Style();
        private Object region;

        public Scene getTheme() {
            return this;
        }

        public style.Style getStyle() {
            return style;
        }

        /** A layer changed: nothing is drawn here, so there is nothing to redraw. */
        public void invalidate(Layer layer) {
        }

        public void setRegion(Object region) {
            this.region = region;
        }
    }

    public static class Display {
        public int getRegionId() {
            return 0;
        }

        public Display getView() {
            return this;
        }

        public void requestRedraw() {
        }
    }

    /** Tile loading and caching, which this stand-in does not do. */
    public static class Switch {
        public void start() {
        }

        public void stop() {
        }

        public void refresh() {
        }
    }

    public static class References {
        private final Set<Long> held = new HashSet<>();

        public void acquire(long tile) {
            held.add(tile);
        }

        public void release(long tile) {
            held.remove(tile);
        }
    }
}
