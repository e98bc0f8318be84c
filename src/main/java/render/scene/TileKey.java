/*
 * Identifies a tile by id, QuadNode and a float offset and scale; the two-argument constructor
 * uses offset 0 and scale 1. Equality and hash use all five fields, with the node compared by
 * QuadNode.equals and hashed by its bounds-based hashCode.
 */
package render.scene;

public class TileKey
{
	public final long id;
	public final QuadNode node;
	public final float offsetX;
	public final float offsetY;
	public final float scale;

	public TileKey(final long id, final QuadNode node)
	{
		this.id = id;
		this.node = node;
		this.offsetX = 0;
		this.offsetY = 0;
		this.scale = 1;
	}

	public TileKey(final long id, final QuadNode node, final float offsetX, final float offsetY, final float scale)
	{
		this.id = id;
		this.node = node;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.scale = scale;
	}

	@Override
	public boolean equals(final Object obj)
	{
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;

		final TileKey other = (TileKey) obj;

		return (id == other.id && node.equals(other.node) && offsetX == other.offsetX && offsetY == other.offsetY && scale == other.scale);
	}

	@Override
	public int hashCode()
	{
		// The long id is cut to int, so ids differing only above bit 31 hash alike yet still
		// differ under equals.
		return (int) id + 3 * node.hashCode() + 5 * Float.floatToIntBits(offsetX) + 7 * Float.floatToIntBits(offsetY) + 11 * Float.floatToIntBits(scale);
	}
}
