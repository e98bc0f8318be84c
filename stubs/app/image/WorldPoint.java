package app.image;

/** Map engine stand-in: a point in the renderer's world space. */
public class WorldPoint {
    public double x, y, z;
}
