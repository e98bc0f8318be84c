package app.overlay;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import app.image.ImageCore;

public class IconOptions extends MapOverlayOptions {
    public float opacity;
    public int size;

    public ImageCore coreOptions;
    public Bitmap bitmap;
    public float offsetX;
    public float offsetY;

    public Typeface typeface;
    public boolean visibleFlag;
    public int colorD;
    public int colorA;
    public int colorC;
    public int colorB;
    public Bitmap overlayBitmap;


    /**
     * No setters; the base reads a default builder. Callers assign the public fields directly
     * after construction.
     */
    protected IconOptions() {
        super(new Builder<>());
    }
}
