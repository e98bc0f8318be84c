/*
 * Abstract base for mapping geographic coordinates (lon, lat, alt) to a 3D world frame and back,
 * together with the geometry that depends on the surface's shape: distances, local frames,
 * normals, drag rotations and densifying lines and triangles. Subclasses supply geoToWorld,
 * worldToGeo and fillNormal. normalAt, geoToPoint and pointToGeo wrap those by allocating the
 * result objects. transformFor builds a Transform that unprojects a point from another
 * app.map.Projection to geographic coordinates and then places it in this world frame.
 */
package geo.projection;

import java.util.List;

import app.image.GeoPoint;
import app.image.Normal;
import app.image.ProjectedPoint;
import app.image.ScreenPoint;
import app.image.Vector3D;
import app.image.WorldPoint;

/**
 * Abstract projection
 */
public abstract class Projection {

    public abstract double distance(ScreenPoint p1, ScreenPoint p2);

    public abstract double[] frameMatrix(ScreenPoint subject);

    public Vector3D normalAt(ScreenPoint point) {
        Normal normal = new Normal();
        fillNormal(point.x, point.y, point.z, normal);
        return new Vector3D(normal);
    }

    protected class ProjectedToWorld implements Transform {

        /**
         * The scratch point is reused on every apply call, so one instance must not be shared
         * across threads working at the same time.
         */
        private final ProjectedPoint scratch = new ProjectedPoint();
        private final app.map.Projection projection;

        protected ProjectedToWorld(app.map.Projection from) {
            this.projection = from;
        }

        @Override
        public void apply(double px, double py, double pz, WorldPoint corner0) {
            projection.unprojectInto(px, py, pz, scratch);
            geoToWorld(scratch.x, scratch.y, scratch.z, corner0);
        }
    }

    public interface Transform {

        void apply(double px, double py, double pz, WorldPoint corner0);
    }

    /**
     * Each call makes a new ProjectedToWorld with its own scratch point.
     */
    public Transform transformFor(app.map.Projection from) {
        return new ProjectedToWorld(from);
    }

    public abstract double[] rotationAlong(ScreenPoint focus, ScreenPoint cursor, double coefficient);

    public ScreenPoint geoToPoint(GeoPoint pt) {
        WorldPoint c = new WorldPoint();
        geoToWorld(pt.lon, pt.lat, pt.alt, c);
        return new ScreenPoint(c);
    }

    public abstract void geoToWorld(double lon, double lat, double alt, WorldPoint out);

    public abstract void fillNormal(double x, double y, double z, Normal normal);

    public abstract void densifyLine(ScreenPoint p1, ScreenPoint p2, List<ScreenPoint> line);

    public abstract void densifyTriangle(ScreenPoint p1, ScreenPoint p2, ScreenPoint p3, List<ScreenPoint> triangles);

    public GeoPoint pointToGeo(ScreenPoint point) {
        ProjectedPoint p = new ProjectedPoint();
        worldToGeo(point.x, point.y, point.z, p);
        return new GeoPoint(p);
    }

    public abstract void worldToGeo(double x, double y, double z, ProjectedPoint out);
}
