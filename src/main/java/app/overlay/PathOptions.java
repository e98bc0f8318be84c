package app.overlay;

import app.image.ImageTile;

public class PathOptions extends BaseOptions {
    public ArrowOptions pathStyle;
    public ImageTile pathPoints;
    public float pathWidth;

    /**
     * No builder. Callers assign the public fields directly after construction.
     */
    protected PathOptions() {
        super(null);
    }
}
