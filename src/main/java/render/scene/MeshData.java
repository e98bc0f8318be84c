/*
 * Groups a TileKey with coordinate and value arrays and vertex and index buffers. The references
 * are final, but the arrays and buffers are stored as given, so later changes to them show
 * through.
 */
package render.scene;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class MeshData
{
	public final TileKey key;
	public final double coords[];
	public final float values[];
	public final FloatBuffer vertexBuffer;
	public final ShortBuffer indexBuffer;

	public MeshData(final TileKey key, final double coords[], final float values[], final FloatBuffer vertexBuffer, final ShortBuffer indexBuffer)
	{
		this.key = key;
		this.coords = coords;
		this.values = values;
		this.vertexBuffer = vertexBuffer;
		this.indexBuffer = indexBuffer;
	}
}
