package map;

import app.image.GeoPoint;
import app.image.MapComponents;
import app.image.ScreenPoint;

/**
 * Map engine stand-in: the renderer, and the transform from the base projection's units to the
 * renderer's world, which here are the same.
 */
public class MapController {
    private final MapRenderer renderer;

    public MapController(MapComponents map) {
        renderer = new MapRenderer(map);
    }

    public MapRenderer getRenderer() {
        return renderer;
    }

    public MapController getTransform() {
        return this;
    }

    public ScreenPoint toWorld(GeoPoint point) {
        return new ScreenPoint(point.x, point.y, point.z);
    }
}
