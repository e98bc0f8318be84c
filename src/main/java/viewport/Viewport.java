/*
 * Mutable holder for a viewport's child index, base orbit, orbit, angle and bounding Rect, with
 * plain getters and setters and no checks.
 */
package viewport;

import android.graphics.Rect;

public class Viewport {

    // --- Properties ---
    private int childIndex;
    private int baseOrbit;

    private double angle;

    private Rect bounds;

    private int orbit;

    // --- Getters ---
    public int getChildIndex() { return childIndex; }

    public int getBaseOrbit() { return baseOrbit; }

    public double getAngle() { return angle; }

    public Rect getBounds() { return bounds; }

    public int getOrbit() { return orbit; }

    // ViewportSetters

    public void setChildIndex(int childIndex) {
        this.childIndex = childIndex;
    }

    public void setBaseOrbit(int baseOrbit) {
        this.baseOrbit = baseOrbit;
    }

    public void setAngle(double angle) {
        this.angle = angle;
    }

    public void setBounds(Rect bounds ) {
        // The Rect is stored by reference, so later changes the caller makes to it show through
        // getBounds.
        this.bounds = bounds;
    }

    public void setOrbit(int orbit) {
        this.orbit = orbit;
    }
}
