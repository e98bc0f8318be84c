package app.image;

/** Map engine stand-in: an axis-aligned box. */
public class BoundingBox {
    public double minX, maxX, minY, maxY;

    public double getWidth() {
        return maxX - minX;
    }

    public double getHeight() {
        return maxY - minY;
    }
}
