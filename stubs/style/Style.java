package style;

/** Map engine stand-in: the map's drawing style, which this stand-in does not use. */
public class Style {
}
