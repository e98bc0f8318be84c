package viewport;

import android.graphics.Rect;

/**
 * Mutable holder with no range checks; setters store values as given, and getBounds returns the
 * stored Rect itself, so changes to it show here.
 */
public class Viewport {

    // --- Properties ---
    private int startIndex;
    private int endIndex;

    private double scale;

    private Rect bounds;

    private int count;

    // --- Getters ---
    public int getStartIndex() { return startIndex; }

    public int getEndIndex() { return endIndex; }

    public double getScale() { return scale; }

    public Rect getBounds() { return bounds; }

    public int getCount() { return count ; }

    // ViewportSetters

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    public void setBounds(Rect bounds ) {
        this.bounds = bounds;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
