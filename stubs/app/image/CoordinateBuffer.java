package app.image;

/** Map engine stand-in: a reusable coordinate triple. */
public class CoordinateBuffer {
    public double x, y, z;

    public void set(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
