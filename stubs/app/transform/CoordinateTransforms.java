package app.transform;

import app.image.GeoPoint;

/** Map engine stand-in: applies a point transform to every point. */
public class CoordinateTransforms {
    public interface Transformer {
        GeoPoint apply(GeoPoint point);
    }

    public static GeoPoint[] transformAll(GeoPoint[] points, Transformer transformer, double maxSegment, double tolerance) {
        GeoPoint[] result = new GeoPoint[points.length];
        for (int i = 0; i < points.length; i++) result[i] = transformer.apply(points[i]);
        return result;
    }
}
