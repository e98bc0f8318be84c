package app.image;

/** Map engine stand-in: a point in projected units. */
public class ProjectedPoint extends CoordinateBuffer {
}
