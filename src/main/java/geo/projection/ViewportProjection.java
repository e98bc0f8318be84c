/*
 * Flat projection: lon, lat and alt go through the base app.map.Projection. The result is shifted
 * so the centre of the base bounds becomes the origin. It is then scaled so the shorter side of
 * the bounds spans 2 * radius, with height scaled by a factor that depends on zoom. Because the
 * surface is flat, normals point along +Z, the frame is the identity, distance is a straight line,
 * drag is a translation, and lines and triangles pass through unsplit. When the source is the base
 * projection, transformFor returns one shared ViewportTransform and skips the
 * unproject-then-project round trip.
 */
package geo.projection;

import java.util.List;

import app.image.Bounds;
import app.image.Normal;
import app.image.ProjectedPoint;
import app.image.ScreenPoint;
import app.image.Vector3D;
import app.image.WorldPoint;
import render.texture.Matrix4;

/**
 * Flat projection
 * scales the coordinates of another projection around the centre of its bounds
 */
public class ViewportProjection extends Projection {
    /**
     * UP and IDENTITY are shared static objects handed out directly, so callers must not modify
     * them.
     */
    private static final Vector3D UP = new Vector3D(0, 0, 1);

    private static final double[] IDENTITY = {
            1, 0, 0, 0,
            0, 1, 0, 0,
            0, 0, 1, 0,
            0, 0, 0, 1
    };

    private final app.map.Projection base;
    private final double zoom;
    private final double radius;
    private final Transform transform = new ViewportTransform();
    private final double scaleX;
    private final double scaleY;
    private final double scaleZ;
    private final double originX;
    private final double originY;

    /**
     * @param base parent projection
     */
    public ViewportProjection(app.map.Projection base, double zoom, double radius) {
        this.base = base;
        this.zoom = zoom;
        this.radius = radius;
        Bounds bounds = base.getBounds();
        double d = 2.0 * radius;
        // Example: bounds of 400 by 200 with radius 1 give a scale of 2/200 = 0.01, so the
        // 200-unit side spans -1 to 1.
        this.scaleX = d / Math.min(bounds.getWidth(), bounds.getHeight());
        this.scaleY = this.scaleX;
        // Zoom 1 and radius 1 give 2 / (2π) ≈ 0.318.
        this.scaleZ = d / (2.0 * zoom * Math.PI);
        // Example: left 0 and width 400 put the origin x at 200.
        this.originX = bounds.left + bounds.getWidth() / 2.0;
        this.originY = bounds.top + bounds.getHeight() / 2.0;
    }

    @Override
    public double distance(ScreenPoint a, ScreenPoint b) {
        return new Vector3D(a, b).length();
    }

    @Override
    public double[] frameMatrix(ScreenPoint p) {
        return IDENTITY;
    }

    @Override
    public Vector3D normalAt(ScreenPoint p) {
        return UP;
    }

    @Override
    public Transform transformFor(app.map.Projection from) {
        // Matching uses app.map.Projection.equals. Any other source takes the generic path:
        // unproject, then geoToWorld.
        if (from.equals(base))
            return transform;
        return super.transformFor(from);
    }

    @Override
    public double[] rotationAlong(ScreenPoint focus, ScreenPoint cursor, double coefficient) {
        Vector3D v = new Vector3D(focus, cursor);
        double[] rotation = new double[16];
        Matrix4.translate(rotation, v.x * coefficient, v.y * coefficient, v.z * coefficient);
        return rotation;
    }

    @Override
    public void geoToWorld(double lon, double lat, double alt, WorldPoint out) {
        ProjectedPoint projectedPoint = new ProjectedPoint();
        base.projectInto(lon, lat, alt, projectedPoint);
        // This is the same arithmetic as ViewportTransform.apply, and worldToGeo inverts it, so
        // all three must change together.
        out.x = (projectedPoint.x - originX) * scaleX;
        out.y = (projectedPoint.y - originY) * scaleY;
        out.z = projectedPoint.z * scaleZ;
    }

    @Override
    public void fillNormal(double x, double y, double z, Normal normal) {
        normal.x = UP.x;
        normal.y = UP.y;
        normal.z = UP.z;
    }

    @Override
    public void densifyLine(ScreenPoint p1, ScreenPoint p2, List<ScreenPoint> line) {
        line.add(p1);
        line.add(p2);
    }

    @Override
    public void densifyTriangle(ScreenPoint p1, ScreenPoint p2, ScreenPoint p3, List<ScreenPoint> triangles) {
        triangles.add(p1);
        triangles.add(p2);
        triangles.add(p3);
    }

    @Override
    public void worldToGeo(double x, double y, double z, ProjectedPoint out) {
        // Inverse of geoToWorld: world x 0.5 with scaleX 0.01 and originX 200 gives base x 250.
        double px = (x / this.scaleX) + this.originX;
        double py = (y / this.scaleY) + this.originY;
        double pz = (z / this.scaleZ);
        base.unprojectInto(px, py, pz, out);
    }

    public app.map.Projection getBase() {
        return base;
    }

    protected class ViewportTransform implements Transform {

        @Override
        public void apply(double px, double py, double pz, WorldPoint corner0) {
            // The input is already in the base projection's coordinates, so no unprojection is
            // needed.
            corner0.x = (px - originX) * scaleX;
            corner0.y = (py - originY) * scaleY;
            corner0.z = pz * scaleZ;
        }
    }
}
