package app.image;

/** Map engine stand-in: a point in the renderer's world or screen space. */
public class ScreenPoint {
    public double x, y, z;

    public ScreenPoint(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public ScreenPoint(WorldPoint point) {
        this(point.x, point.y, point.z);
    }
}
