package markers;

import app.image.GeoPoint;
import app.overlay.BitmapMarkerOptions;
import app.overlay2.Overlay;

/**
 * Map engine stand-in: a marker at a point in base-projection metres, with its style, the label
 * shown when it is tapped (none for a cluster) and the app's data.
 */
public class MapMarker {
    private final GeoPoint point;
    private final Overlay label;
    private final BitmapMarkerOptions style;
    private final Object userData;

    public MapMarker(GeoPoint point, Overlay label, BitmapMarkerOptions style, Object userData) {
        this.point = point;
        this.label = label;
        this.style = style;
        this.userData = userData;
    }

    public GeoPoint getPoint() {
        return point;
    }

    public Overlay getLabel() {
        return label;
    }

    public BitmapMarkerOptions getStyle() {
        return style;
    }

    public Object getUserData() {
        return userData;
    }
}
