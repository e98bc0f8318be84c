/*
 * Places geographic points on a sphere whose world-space radius is radius * scale, with altitude
 * added to the radius before scaling. Distances are great-circle arc lengths. Lines and triangles
 * are split by recursive midpoints pushed out to the surface until every edge is under 5 degrees
 * of arc. Drag rotations are axis-angle matrices, scaled by a zoom taken from the two points'
 * distances from the centre.
 */
package geo.projection;

import java.util.List;

import app.image.Normal;
import app.image.ProjectedPoint;
import app.image.ScreenPoint;
import app.image.Vector3D;
import app.image.WorldPoint;
import render.texture.MathUtils;
import render.texture.Matrix4;

/**
 * Spherical projection
 */
public class SphereProjection extends Projection {

    private final double radius;
    /**
     * scale turns radius units into world units: radius 6371 and size 1 give a scale of 1/6371, so
     * the sphere's world radius is 1.
     */
    private final double scale;

    /**
     * Creates spherical projection
     *
     * @param radius sphere radius
     * @param size   sphere radius in world units
     */
    public SphereProjection(double radius, double size) {
        this.radius = radius;
        this.scale = size / radius;
    }

    @Override
    public double distance(ScreenPoint p1, ScreenPoint p2) {
        Vector3D u = new Vector3D(p1.x, p1.y, p1.z).normalized();
        Vector3D v = new Vector3D(p2.x, p2.y, p2.z).normalized();
        // Rounding can push the dot product past ±1, which would make acos return NaN, so it is
        // clamped. The angle times the world radius gives the arc: a quarter turn on world radius
        // 1 is about 1.571.
        return Math.acos(MathUtils.clamp(u.x * v.x + u.y * v.y + u.z * v.z, -1.0, 1.0)) * radius * scale;
    }

    @Override
    public double[] frameMatrix(ScreenPoint eye) {
        // rows: east, north and radial directions at the eye point
        double x = eye.x, y = eye.y, z = eye.z;
        // Example: an eye at (1,0,0) gives an east row of (0,1,0), a north row of (0,0,1) and a
        // radial row of (1,0,0).
        double negY = -y, negZ = -z;
        double xx = x * x;
        double xySquared = y * y + xx;
        double invXy = 1 / Math.sqrt(negY * negY + xx);
        double invLength = 1 / Math.sqrt(xySquared + z * z);
        double invBoth = invXy * invLength;
        double[] mat = new double[16];
        mat[0] = negY * invXy;
        mat[1] = x * invXy;
        mat[2] = invXy * 0.0;
        mat[4] = negZ * x * invBoth;
        mat[5] = negZ * y * invBoth;
        mat[6] = xySquared * invBoth;
        mat[8] = x * invLength;
        mat[9] = y * invLength;
        mat[10] = z * invLength;
        mat[15] = 1;
        return mat;
    }

    @Override
    public double[] rotationAlong(ScreenPoint focus, ScreenPoint cursor, double coefficient) {
        Vector3D from = new Vector3D(focus.x, focus.y, focus.z).normalized();
        Vector3D to = new Vector3D(cursor.x, cursor.y, cursor.z).normalized();
        Vector3D vector = Vector3D.cross(from, to);
        // 10e-7 is 1e-6. When the cross product is that short, the fallback is a translation by
        // coefficient times the cursor-minus-focus offset.
        if (vector.length() < 10e-7) {
            // vectors are collinear
            double[] rotation = new double[16];
            Matrix4.translate(rotation, (cursor.x - focus.x) * coefficient, (cursor.y - focus.y) * coefficient,
                                     (cursor.z - focus.z) * coefficient);
            return rotation;
        }
        vector = vector.normalized();
        // Only the coefficient's share of the angle is applied: 0.5 on a 90-degree pair rotates 45
        // degrees.
        double angle = Math.acos(MathUtils.clamp(from.x * to.x + from.y * to.y + from.z * to.z, -1.0, 1.0)) * coefficient;
        double c = Math.cos(angle), s = Math.sin(angle);
        double[] matrix = new double[16];
        // Rodrigues' axis-angle rotation, stored column-major, so index 1 holds row 1, column 0.
        matrix[0] = vector.x * vector.x + (1 - vector.x * vector.x) * c;
        matrix[1] = vector.x * vector.y * (1 - c) + vector.z * s;
        matrix[2] = vector.x * vector.z * (1 - c) - vector.y * s;
        matrix[4] = vector.y * vector.x * (1 - c) - vector.z * s;
        matrix[5] = vector.y * vector.y + (1 - vector.y * vector.y) * c;
        matrix[6] = vector.y * vector.z * (1 - c) + vector.x * s;
        matrix[8] = vector.z * vector.x * (1 - c) + vector.y * s;
        matrix[9] = vector.y * vector.z * (1 - c) - vector.x * s;
        matrix[10] = vector.z * vector.z + (1 - vector.z * vector.z) * c;
        matrix[15] = 1;

        double zoom = 1.0;
        // compute zooming coefficient
        double d = new Vector3D(focus.x, focus.y, focus.z).length();
        double a = new Vector3D(cursor.x, cursor.y, cursor.z).length();
        // w is the cursor's distance from the centre over the focus's distance, so a cursor twice
        // as far out gives 2. MathUtils.interpolate moves from 1.0 toward w by the coefficient.
        double w = a / d;
        zoom = MathUtils.interpolate(zoom, w, coefficient);

        // scale (zoom) matrix
        for (int i = 0; i < 12; i++) {
            matrix[i] *= zoom;
        }
        return matrix;
    }

    @Override
    public void geoToWorld(double lon, double lat, double alt, WorldPoint out) {
        // degrees to radians
        double phi = lon * 0.017453292519943295;
        double psi = lat * 0.017453292519943295;
        // Example: lon 90, lat 0 and alt 0 give (0, R, 0), with R = radius * scale.
        double r = (radius + alt) * scale;
        out.x = Math.cos(psi) * r * Math.cos(phi);
        out.y = Math.cos(psi) * r * Math.sin(phi);
        out.z = r * Math.sin(psi);
    }

    @Override
    public void fillNormal(double x, double y, double z, Normal normal) {
        // A point at the centre divides 0 by 0, which gives NaN components.
        double d = Math.sqrt(x * x + y * y + z * z);
        normal.x = x / d;
        normal.y = y / d;
        normal.z = z / d;
    }

    @Override
    public void densifyLine(ScreenPoint p1, ScreenPoint p2, List<ScreenPoint> line) {
        double d = distance(p1, p2);
        double r = radius * scale;
        // 5 degrees of arc in world units, about 0.0873 when the world radius is 1.
        if (d < 5.0 * r * Math.PI / 180.0) {
            line.add(p1);
            line.add(p2);
            return;
        }
        // Summing the two endpoints and rescaling that sum to length r puts the arc midpoint on
        // the surface. Opposite points sum to zero, and nothing is added for that span.
        Vector3D vec = new Vector3D(p1.x + p2.x, p1.y + p2.y, p1.z + p2.z);
        if (vec.length() == 0.0) {
            return;
        }
        double t = r / vec.length();
        ScreenPoint p3 = new ScreenPoint(vec.x * t, vec.y * t, vec.z * t);
        densifyLine(p1, p3, line);
        // The first half ends with p3 and the second half starts with it, so the copy at the end
        // of the list is dropped before the second half is added.
        line.remove(line.size() - 1);
        densifyLine(p3, p2, line);
    }

    @Override
    public void densifyTriangle(ScreenPoint p1, ScreenPoint p2, ScreenPoint p3, List<ScreenPoint> triangles) {
        ScreenPoint a = p1, b = p2, c = p3;
        double ab = distance(p1, p2);
        double bc = distance(p2, p3);
        double ca = distance(p3, p1);
        double d = Math.max(ab, Math.max(bc, ca));
        double r = radius * scale;
        // The same 5-degree test is applied to the longest edge. The list receives vertices three
        // at a time, one triangle per group of three.
        if (d < 5.0 * r * Math.PI / 180.0) {
            triangles.add(p1);
            triangles.add(p2);
            triangles.add(p3);
            return;
        }
        // rotate the vertices so that a-b is the longest edge
        if (bc > ab && bc > ca) {
            ScreenPoint t = c;
            c = a;
            a = b;
            b = t;
        } else if (ca > ab && ca > bc) {
            ScreenPoint t = b;
            b = a;
            a = c;
            c = t;
        }
        Vector3D vec = new Vector3D(a.x + b.x, a.y + b.y, a.z + b.z);
        if (vec.length() == 0.0) {
            return;
        }
        double t = r / vec.length();
        ScreenPoint p = new ScreenPoint(vec.x * t, vec.y * t, vec.z * t);
        // The longest edge is split at its surface midpoint p into two triangles that share c and
        // keep the original winding.
        densifyTriangle(a, p, c, triangles);
        densifyTriangle(p, b, c, triangles);
    }

    @Override
    public void worldToGeo(double x, double y, double z, ProjectedPoint out) {
        // l equals the Euclidean length, because the square root is never smaller than any single
        // component's magnitude.
        double l = Math.max(Math.abs(x), Math.max(Math.abs(y), Math.max(Math.abs(z), Math.sqrt(x * x + y * y + z * z))));
        double psi = Math.asin(z / l);
        double cos = Math.cos(psi);
        // radians to degrees
        out.x = Math.atan2(y / l / cos, x / l / cos) * 57.29577951308232;
        out.y = psi * 57.29577951308232;
        // This inverts r = (radius + alt) * scale.
        out.z = l / scale - radius;
    }
}
