package app.overlay;

import app.image.ImageTile;

public class PolygonOptions extends BaseOptions {
    public PathOptions polygonPath;
    public ImageTile polygonFill;

    /**
     * No builder of its own: the base reads a default one. polygonPath and polygonFill are
     * assigned directly on the instance.
     */
    protected PolygonOptions() {
        super(new Builder<>());
    }
}
