package app.overlay;

import app.image.ImageTile;

public class ArrowOptions extends BaseOptions {
    public ImageTile arrowTarget;
    public float arrowLength;

    /**
     * No builder of its own: the base reads a default one. arrowTarget and arrowLength are set
     * directly on the instance.
     */
    protected ArrowOptions() {
        super(new Builder<>());
    }

}
