/*
 * A quadtree cell with world bounds, a center and links to a parent and four neighbors. The root
 * constructor centers the given bounds on an origin; the child constructor takes one quadrant of
 * its parent, doubling the grid coordinates and deriving level and number from the parent.
 * Equality combines GridCell equality with the scene key, bounds and counts; weight, the
 * visibility test and the links are not compared.
 */
package render.scene;

import app.image.BoundingBox;
import app.image.GeoPoint;
import app.image.GridCell;
import model.SceneModel;

public class QuadNode extends GridCell
{
	public float weight;
	public VisibilityTest bounds;
	public QuadNode neighbor0;
	public QuadNode neighbor1;
	public QuadNode neighbor2;
	public QuadNode neighbor3;
	public QuadNode parent;
	public final int childIndex;
	public final SceneModel scene;
	public final double minX;
	public final double maxX;
	public final double minY;
	public final double maxY;
	public final double centerX;
	public final double centerY;
	public int countX;
	public int countY;

	/**
	 * Children 1 and 2 take the odd column 2x+1 and children 2 and 3 the odd row 2y+1, so parent
	 * (3,5) gives child 2 at (7,11).
	 */
	public static int childCoordX(final int x, final int childIndex)
	{
		return 2 * x + (childIndex == 1 || childIndex == 2 ? 1 : 0);
	}

	public static int childCoordY(final int y, final int childIndex)
	{
		return 2 * y + (childIndex == 2 || childIndex == 3 ? 1 : 0);
	}


	public QuadNode(final SceneModel scene, final GeoPoint origin, final BoundingBox bounds, final int x, final int y, final int z)
	{
		super(x, y, 0, z);

		this.childIndex = -1;
		this.scene = scene;
		this.parent = null;
		// The center is the midpoint of bounds shifted by origin, e.g. minX 0, maxX 10 and
		// origin.x 100 give centerX 105; the extents then lie half of getWidth and getHeight on
		// either side.
		this.centerX = (bounds.minX + bounds.maxX) * 0.5 + origin.x;
		this.centerY = (bounds.minY + bounds.maxY) * 0.5 + origin.y;
		this.minX = this.centerX - bounds.getWidth() * 0.5;
		this.maxX = this.centerX + bounds.getWidth() * 0.5;
		this.minY = this.centerY - bounds.getHeight() * 0.5;
		this.maxY = this.centerY + bounds.getHeight() * 0.5;
		this.countX = 1;
		this.countY = 1;
	}

	public QuadNode(final SceneModel scene, final QuadNode parent, final int childIndex)
	{
		// Children are numbered 1 + 4*parentIndex + childIndex, so a parent numbered 0 has
		// children 1 to 4 and one numbered 2 has children 9 to 12.
		super(childCoordX(parent.x, childIndex),
			  childCoordY(parent.y, childIndex),
			  parent.level + 1,
			  1 + (parent.index * 4 + childIndex));

		this.childIndex = childIndex;
		this.scene = scene;
		this.parent = parent;

		// Children 0 and 1 take y from centerY to maxY, 2 and 3 from minY to centerY; 0 and 3 take
		// the lower x half. Any index other than 0, 1 or 2 gets the quadrant of 3.
		switch (childIndex)
		{
			case 0:
				this.minX = parent.minX;
				this.maxX = parent.centerX;
				this.minY = parent.centerY;
				this.maxY = parent.maxY;
				break;
			case 1:
				this.minX = parent.centerX;
				this.maxX = parent.maxX;
				this.minY = parent.centerY;
				this.maxY = parent.maxY;
				break;
			case 2:
				this.minX = parent.centerX;
				this.maxX = parent.maxX;
				this.minY = parent.minY;
				this.maxY = parent.centerY;
				break;
			default:
				this.minX = parent.minX;
				this.maxX = parent.centerX;
				this.minY = parent.minY;
				this.maxY = parent.centerY;
				break;
		}

		this.centerX = (this.minX + this.maxX) * 0.5;
		this.centerY = (this.minY + this.maxY) * 0.5;
		this.countX = 1;
		this.countY = 1;
	}

	/**
	 * Any index other than 0, 1 or 2 returns neighbor3.
	 */
	public QuadNode getNeighbor(final int index)
	{
		switch (index)
		{
			case 0: return neighbor0;
			case 1: return neighbor1;
			case 2: return neighbor2;
			default: return neighbor3;
		}
	}

	@Override
	public boolean equals(final Object obj)
	{
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;

		final QuadNode other = (QuadNode) obj;
		if (!super.equals(obj))
			return false;
		if (!scene.getKey().equals(other.scene.getKey()))
			return false;
		if (minX != other.minX || minY != other.minY || maxX != other.maxX || maxY != other.maxY || countY != other.countY || countX != other.countX)
			return false;

		return true;
	}

	@Override
	public int hashCode()
	{
		// Built from bounds only, so nodes equal under equals share a hash.
		return (int) (Double.doubleToLongBits(minX) + 2 * Double.doubleToLongBits(minX) + 3 * Double.doubleToLongBits(maxX) + 5 * Double.doubleToLongBits(maxY));
	}
}
