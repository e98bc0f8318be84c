/*
 * Base for coordinate projections: subclasses supply bounds, projectCoords, bulk transform and the
 * buffer-filling projectInto and unprojectInto. The point overloads wrap those two, filling a
 * fresh CoordinateBuffer on each call and returning a new GeoPoint.
 */
package app.map;

import app.image.Bounds;
import app.image.CoordinateBuffer;
import app.image.GeoPoint;
import app.image.PointList;

public abstract class Projection {
    public abstract Bounds getBounds();

    /**
     * Passes z as 0 and builds the result from x and y only, so the returned point is
     * two-dimensional.
     */
    public GeoPoint project(double x, double y) {
        CoordinateBuffer out = new CoordinateBuffer();
        projectInto(x, y, 0, out);
        return new GeoPoint(out.x, out.y);
    }

    /**
     * Unlike the two-argument overload, forwards the point's z and builds the result from the
     * whole buffer.
     */
    public GeoPoint project(GeoPoint coord) {
        CoordinateBuffer out = new CoordinateBuffer();
        projectInto(coord.x, coord.y, coord.z, out);
        return new GeoPoint(out);
    }

    public abstract void projectInto(double x, double y, double z, CoordinateBuffer out);

    public abstract GeoPoint projectCoords(double x, double y);

    public abstract PointList transform(PointList pointList);

    public GeoPoint unproject(double x, double y) {
        CoordinateBuffer out = new CoordinateBuffer();
        unprojectInto(x, y, 0, out);
        return new GeoPoint(out.x, out.y);
    }

    public GeoPoint unproject(GeoPoint coord) {
        CoordinateBuffer out = new CoordinateBuffer();
        unprojectInto(coord.x, coord.y, coord.z, out);
        return new GeoPoint(out);
    }

    public abstract void unprojectInto(double x, double y, double z, CoordinateBuffer out);

    /**
     * The point at northing lat and easting lon, both already in this projection's units.
     */
    public GeoPoint toPoint(double lat, double lon) {
        // Latitude comes first in the arguments but second in the point: toPoint(10, 20) gives x
        // 20, y 10.
        return new GeoPoint(lon, lat);
    }

    /**
     * A point already in this projection's units.
     */
    public GeoPoint convert(GeoPoint point) {
        // Returns the same instance, not a copy.
        return point;
    }
}
