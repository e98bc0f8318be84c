package app.image;

/** Map engine stand-in: a point or vector in world space. */
public class Point3D {
    public double x, y, z;
}
