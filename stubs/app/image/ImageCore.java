package app.image;

/** Map engine stand-in: the drawing order of a marker style. */
public class ImageCore {
    public final int priority;

    public ImageCore(int priority) {
        this.priority = priority;
    }
}
