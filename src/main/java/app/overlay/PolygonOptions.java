package app.overlay;

import app.image.ImageTile;

public class PolygonOptions extends BaseOptions {
    public PathOptions polygonPath;
    public ImageTile polygonFill;

    /**
     * No builder. polygonPath and polygonFill are assigned directly on the instance.
     */
    protected PolygonOptions() {
        super(null);
    }
}
