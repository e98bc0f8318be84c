/*
 * Converts longitude/latitude degrees to Web Mercator metres and back, inside fixed square bounds
 * of ±20037508.342789244. The base-class project and unproject reach the formulas in projectInto
 * and unprojectInto. transform passes each coordinate of a list through forwardTransformer, which
 * calls the two-argument project and so drops z. projectCoords repeats the forward formula without
 * a buffer.
 */
package app.map;

import app.image.Bounds;
import app.image.CoordinateBuffer;
import app.image.GeoPoint;
import app.image.PointList;
import app.transform.CoordinateTransforms;

public class SphericalMercator extends Projection {
    private static final Bounds BOUNDS = new Bounds(-20037508.342789244d, 20037508.342789244d, 20037508.342789244d, -20037508.342789244d);
    private final CoordinateTransforms.Transformer forwardTransformer = new CoordinateTransforms.Transformer() {
        @Override
        public GeoPoint apply(GeoPoint point) {
            return SphericalMercator.this.project(point.x, point.y);
        }
    };
    private final CoordinateTransforms.Transformer inverseTransformer = new CoordinateTransforms.Transformer() {
        @Override
        public GeoPoint apply(GeoPoint point) {
            return SphericalMercator.this.unproject(point.x, point.y);
        }
    };

    @Override
    public PointList transform(PointList pointList) {
        GeoPoint[] transformed = CoordinateTransforms.transformAll(pointList.getCoordinates(), this.forwardTransformer, Double.POSITIVE_INFINITY, 0.0d);
        return new PointList(transformed);
    }

    // Longitude/latitude in degrees to Web Mercator metres.
    @Override
    public void projectInto(double x, double y, double z, CoordinateBuffer out) {
        // Worked values: x 180 gives 180 × 111319.49079327358 ≈ 20037508.34, the bounds edge, and
        // y 0 makes the tangent 1 and the log 0. At y −90 the tangent is 0 and the log gives
        // −Infinity; below that, Math.max clamps the negative tangent to 0 with the same result.
        out.set(x * 111319.49079327358d, 6.378137000000001E06d * Math.log(Math.max(0.0d, Math.tan(0.008726646259971648d * y + 0.7853981633974483d))), z);
    }

    @Override
    public GeoPoint projectCoords(double x, double y) {
        return new GeoPoint(x * 111319.49079327358d, Math.log(Math.max(0.0d, Math.tan(y * 0.008726646259971648d + 0.7853981633974483d))) * 6.378137000000001E06d);
    }

    public String getCode() {
        return "EPSG:3857";
    }

    public boolean equals(Object others) {
        if (others == null) {
            return false;
        }
        // Compares exact classes, so every SphericalMercator equals every other and no subclass
        // instance equals one; hashCode uses the constant code, so equal objects share a hash.
        return (getClass() == others.getClass());
    }

    public Bounds getBounds() {
        return BOUNDS;
    }

    public int hashCode() {
        return getCode().hashCode();
    }

    // Web Mercator metres back to longitude/latitude in degrees.
    @Override
    public void unprojectInto(double x, double y, double z, CoordinateBuffer out) {
        // Inverse of projectInto: x 20037508.34 returns about 180, and y 0 gives atan(1) minus the
        // same constant, which is latitude 0.
        out.set(x * 8.983152841195214e-06d, 114.59155902616465d * (Math.atan(Math.exp(1.567855942887398e-07d * y)) - 0.7853981633974483d), z);
    }
}
