package app.overlay;

import app.image.ImageTile;

public class ArrowOptions extends BaseOptions {
    public ImageTile arrowTarget;
    public float arrowLength;

    /**
     * No builder. arrowTarget and arrowLength are set directly on the instance.
     */
    protected ArrowOptions() {
        super(null);
    }

}
