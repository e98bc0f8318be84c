package app.image;

/** Map engine stand-in: a latitude and longitude. */
public class LatLon {
    public final double lat, lon;

    public LatLon(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
    }
}
