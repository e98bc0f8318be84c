/*
 * Holds a box and a facing cone made of origin, normal and angle. isVisible accepts a viewer
 * location only if the frustum keeps the box and, for angles below 90 degrees, the viewer does not
 * sit too far behind the normal.
 */
package render.scene;

import app.image.ScreenPoint;
import app.image.Vector3D;
import graphics.Frustum;

public class VisibilityTest
{
	public final double minX;
	public final double minY;
	public final double minZ;
	public final double maxX;
	public final double maxY;
	public final double maxZ;
	public final ScreenPoint origin;
	public final Vector3D normal;
	public final float angle;

	public VisibilityTest(final double minX, final double minY, final double minZ, final double maxX, final double maxY, final double maxZ, final ScreenPoint origin, final Vector3D normal, final float angle)
	{
		this.minX = minX;
		this.minY = minY;
		this.minZ = minZ;
		this.maxX = maxX;
		this.maxY = maxY;
		this.maxZ = maxZ;
		this.origin = origin;
		this.normal = normal;
		this.angle = angle;
	}

	public boolean isVisible(final Frustum frustum, final ScreenPoint location)
	{
		// A testBox result of 0 rejects at once, before the direction test.
		if (frustum.testBox(minX, minY, minZ, maxX, maxY, maxZ) == 0)
			return false;

		final double dx = origin.x - location.x;
		final double dy = origin.y - location.y;
		final double dz = origin.z - location.z;

		final double l = Math.sqrt(dx * dx + dy * dy + dz * dz);

		// If normal has unit length, cosAlpha is the cosine between normal and the direction from
		// origin to the viewer. With angle = pi/6 the limit is cos(2pi/3) = -0.5, so a viewer at
		// cosine -0.7 is rejected. A viewer at origin gives l = 0 and NaN, which fails the
		// comparison and counts as visible.
		final double cosAlpha = -(dx * normal.x + dy * normal.y + dz * normal.z) / l;

		// only angles below 90 degrees restrict the visible side
		if (angle < Math.PI / 2 && cosAlpha < Math.cos(angle + Math.PI / 2))
			return false;

		return true;
	}
}
