package app.overlay;

import app.image.ImageTile;

public class PathOptions extends BaseOptions {
    public ArrowOptions pathStyle;
    public ImageTile pathPoints;
    public float pathWidth;

    /**
     * No builder of its own: the base reads a default one. Callers assign the public fields
     * directly after construction.
     */
    protected PathOptions() {
        super(new Builder<>());
    }
}
