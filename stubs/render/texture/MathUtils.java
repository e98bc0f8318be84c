package render.texture;

/** Map engine stand-in: numeric helpers. */
public class MathUtils {
    public static double clamp(double value, double low, double high) {
        return Math.max(low, Math.min(high, value));
    }

    public static double interpolate(double a, double b, double t) {
        return a + (b - a) * t;
    }
}
