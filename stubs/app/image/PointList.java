package app.image;

/** Map engine stand-in: a list of points. */
public class PointList {
    private final GeoPoint[] coordinates;

    public PointList(GeoPoint[] coordinates) {
        this.coordinates = coordinates;
    }

    public GeoPoint[] getCoordinates() {
        return coordinates;
    }
}
