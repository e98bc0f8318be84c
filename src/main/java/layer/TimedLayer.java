/*
 * Layer base that adds zoom limits, a zoom level with a duration derived from it, and active and
 * paused flags, leaving readiness checks, tile updates and item rebuilding to subclasses. A new
 * style drops items through updateItems(null) and then asks the attached scene to redraw this
 * layer.
 */
package layer;

import app.image.MapComponents;
import app.map.Projection;

import render.scene.MeshData;
import render.scene.QuadNode;
import render.scene.TileKey;

import style.Style;

import timing.Durations;

import java.util.List;

public abstract class TimedLayer extends Layer {
    protected final int    minZoom, maxZoom;
    protected final int    zoomLevel;
    protected final long   durationNanos;

    protected       boolean active = true;
    protected       boolean paused = false;

    protected int updateCount = 0;

    protected TimedLayer(Projection source, int minZoom, int maxZoom, int zoomLevel) {
        super( source );
        this.minZoom     = minZoom;
        this.maxZoom     = maxZoom;
        this.zoomLevel   = zoomLevel;
        // The duration scales linearly with the level: zoomLevel 3 gives three times
        // Durations.PER_LEVEL.
        this.durationNanos = zoomLevel * Durations.PER_LEVEL;
    }

    /* Abstract methods *****************************************************************************************/

    public abstract boolean     isReady();
    public abstract boolean     update( QuadNode root, List<TileKey> visible );
    public abstract void   updateItems( List <MeshData> meshData );

    /* getters *********************************************/

    public int getMaxZoom() { return maxZoom; }
    public int getMinZoom() { return minZoom; }

    public boolean isActive() { return active;}
    public boolean isPaused() { return paused; }

    /* setStyle ********************************************/

    @Override
    public void setStyle( Style newStyle ) {
        // Compared by reference, so the same style is a no-op; because Layer.setMap also compares
        // first, attaching with an unchanged style skips the item rebuild.
        if (newStyle != style) {
            style = newStyle;
            updateItems( null );
            requestRedraw();
        }
    }

    /* requestRedraw ***********************************************/
    public void requestRedraw() {
        final MapComponents map = getMap();
        // No-op while detached, since there is no scene to invalidate.
        if (map != null)
            map.engine.getScene().invalidate( this );
    }
}
