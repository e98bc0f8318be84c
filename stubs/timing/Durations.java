package timing;

/** Map engine stand-in: per zoom level offset of tile ids. */
public class Durations {
    public static final long PER_LEVEL = 1L << 40;
}
