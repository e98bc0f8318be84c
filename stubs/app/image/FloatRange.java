package app.image;

/** Map engine stand-in: a range of zoom levels. */
public class FloatRange {
    public final float lower, upper;

    public FloatRange(float lower, float upper) {
        this.lower = lower;
        this.upper = upper;
    }
}
