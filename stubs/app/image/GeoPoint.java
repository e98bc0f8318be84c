/*
 * Alias fields are set only by the constructors.
 */
package app.image;

/**
 * Map engine stand-in: a point in a projection's units. x, y and z are also read as longitude,
 * latitude and altitude (lon, lat, alt).
 */
public class GeoPoint {
    public double x, y, z;
    public double lon, lat, alt;
    public double longitude, latitude;

    public GeoPoint(double x, double y) {
        this(x, y, 0);
    }

    public GeoPoint(CoordinateBuffer buffer) {
        this(buffer.x, buffer.y, buffer.z);
    }

    private GeoPoint(double x, double y, double z) {
        this.x = lon = longitude = x;
        this.y = lat = latitude = y;
        this.z = alt = z;
    }
}
