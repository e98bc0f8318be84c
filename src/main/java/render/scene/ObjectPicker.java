/*
 * Picks scene objects by color: registerColored sets a GL color that encodes the next id, and pick
 * reads the pixel under a point back into an id that indexes the registered list. Ids match list
 * positions only after clear, which resets the counter to 0. A PickTarget cached under an id gets
 * a second pass in which only it is drawn and it decodes the pixel itself.
 */
package render.scene;

import entity.SceneObject;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import graphics.ColorCodec;
import graphics.IntMap;

public class ObjectPicker
{
	private int nextId;
	private List<SceneObject> objects;
	private IntMap<PickTarget> cache;

	public ObjectPicker()
	{
		this.nextId = 1;
		this.objects = new ArrayList<SceneObject>();
		this.cache = new IntMap<PickTarget>();
	}

	public int register(final SceneObject object)
	{
		objects.add(object);
		return nextId++;
	}

	public int registerColored(final GL10 gl, final SceneObject object)
	{
		final float[] c = ColorCodec.idToColor(nextId);
		gl.glColor4f(c[0], c[1], c[2], 1);
		objects.add(object);
		return nextId++;
	}

	public void clear(final GL10 gl)
	{
		gl.glClearColor(1, 1, 1, 1);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

		nextId = 0;
		objects.clear();
		cache.clear();
	}

	public SceneObject pick(final GL10 gl, final int x, final int y)
	{
		final ByteBuffer buf = ByteBuffer.allocateDirect(4);
		buf.order(ByteOrder.nativeOrder());

		// the pixel's color encodes the id of the object drawn there
		gl.glReadPixels(x, y, 1, 1, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, buf);

		final byte colorBytes[] = new byte[4];
		buf.get(colorBytes);

		final int colorValue = ColorCodec.colorToId(colorBytes);

		// Ids at or beyond the list size give null.
		if (colorValue >= objects.size())
			return null;

		final PickTarget pick = cache.get(colorValue);

		if (pick != null)
		{
			// This clear also empties the list and cache, so objects must be registered again
			// before the next pick.
			clear(gl);
			pick.draw(gl);

			((Buffer) buf).position(0);
			// The position was reset to 0 after the first get, so this read and the next get start
			// at byte 0 again.
			gl.glReadPixels(x, y, 1, 1, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, buf);

			buf.get(colorBytes);

			return pick.decode(colorBytes);
		}
		else
		{
			return objects.get(colorValue);
		}
	}

	public interface PickTarget
	{
		public void draw(final GL10 gl);
		public SceneObject decode(final byte[] color);
	}
}
