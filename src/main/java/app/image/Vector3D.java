/*
 * Immutable 3D vector of doubles. It can be built from a point, from the difference of two screen
 * points, or by copying another vector. It offers cross and dot products, length and
 * normalization; equality compares components exactly, and the hash comes from the text form.
 */
package app.image;

public class Vector3D
{
	public final double x;
	public final double y;
	public final double z;
	
	public Vector3D() {
		this(0.0, 0.0, 0.0);
	}
	
	public Vector3D(final double x, final double y, final double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Vector3D(final Point3D p) {
		this.x = p.x;
		this.y = p.y;
		this.z = p.z;
	}
	
	/**
	 * Gives the vector pointing from a to b, that is, b minus a for each component.
	 */
	public Vector3D(final ScreenPoint a, final ScreenPoint b) {
		this.x = (b.x - a.x);
		this.y = (b.y - a.y);
		this.z = (b.z - a.z);
	}
	
	public Vector3D(final Vector3D v) {
		this.x = v.x;
		this.y = v.y;
		this.z = v.z;
	}
	
	public static Vector3D cross(final Vector3D a, final Vector3D b)
	{
		return(new Vector3D((a.y * b.z) - (a.z * b.y), (a.z * b.x) - (a.x * b.z), (a.x * b.y) - (a.y * b.x)));
	}

	public static double dot(final Vector3D a, final Vector3D b) {
		return (a.x * b.x) + (a.y * b.y) + (a.z * b.z);
	}

	public double length() {
		return Math.sqrt((x * x) + (y * y) + (z * z));
	}

	/**
	 * A zero-length vector divides 0.0 by 0.0, so every component becomes NaN.
	 */
	public Vector3D normalized() {
		double length = length();
		return new Vector3D(x / length, y / length, z / length);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}

		if (getClass() != obj.getClass()) {
			return false;
		}

		Vector3D v = (Vector3D)obj;
		// Exact comparison with no tolerance: 0.1+0.2 and 0.3 differ, so vectors built from them
		// are unequal.
		return (x == v.x) && (y == v.y) && (z == v.z);
	}

	@Override
	public int hashCode() {
		return toString().hashCode();
	}

	@Override
	public String toString() {
		return "Vector3D [x=" + x + ", y=" + y + ", z=" + z + "]";
	}
	
	
}
