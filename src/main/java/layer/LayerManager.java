/*
 * Keeps an ordered list of layers plus an optional base layer for one MapComponents and serves
 * read-only views split by layer type. Mutations run under a ReentrantLock and clear the cached
 * views; getters rebuild them lazily under the same lock with the base layer listed first. After a
 * change the scene invalidates the affected layer, and swapping the base layer also resets the
 * scene region from the display's region id.
 */
package layer;

import item.Item;
import app.image.MapComponents;
import overlay.Overlay;
import app.map.Projection;
import app.map.SphericalMercator;
import app.raster.RasterLayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class LayerManager {
    /**
     * Projection reported by getBaseStyle while no base layer is set.
     */
    public static final Projection defaultStyle = new SphericalMercator();
    /**
     * Regular layers in insertion order; the base layer is kept apart in baseLayer.
     */
    private final List<Layer> layers;
    private final ReentrantLock   lock = new ReentrantLock();
    private final MapComponents map;

    private Layer              baseLayer;

    /**
     * Cached read-only views; null means stale, and the next getter rebuilds them.
     */
    private volatile List<Layer> allLayers;
    private volatile List<TimedLayer> timedLayers;
    private volatile List<RasterLayer> listeners;
    private volatile List<Overlay<Item>>     overlays;

    public LayerManager( MapComponents map ) {
        this.layers = new LinkedList<Layer>();
        this.map = map;
    }

    private void invalidateCache() {
        allLayers    = null;
        timedLayers = null;
        listeners    = null;
        overlays       = null;
    }

    /**
     * The caller must hold lock, as every caller here does. A layer matching several types lands
     * in each matching list: a base RasterLayer plus one TimedLayer gives allLayers 2, timedLayers
     * 1 and listeners 1.
     */
    private void rebuildCache() {
        List<Layer>     all         = new ArrayList<Layer>(layers.size() + 1);
        List<TimedLayer>    time        = new ArrayList<TimedLayer>( layers.size() + 1);
        List<RasterLayer>  observed    = new ArrayList<RasterLayer>( layers.size() + 1 );
        List<Overlay<Item>> operations = new ArrayList<Overlay<Item>>( layers.size() + 1 );

        if (baseLayer != null) {
            all.add(baseLayer);
            if (baseLayer instanceof TimedLayer )
                time.add((TimedLayer) baseLayer);
            if (baseLayer instanceof RasterLayer)
                observed.add((RasterLayer) baseLayer);
            if (baseLayer instanceof Overlay)
                operations.add((Overlay<Item>) baseLayer);
        }
        for (Layer l : layers) {
            all.add(l);
            if (l instanceof TimedLayer)
                time.add((TimedLayer) l);
            if (l instanceof RasterLayer)
                observed.add((RasterLayer) l);
            if (l instanceof Overlay)
                operations.add((Overlay<Item>) l);
        }

        allLayers    = Collections.unmodifiableList(all);
        timedLayers = Collections.unmodifiableList(time);
        listeners    = Collections.unmodifiableList(observed);
        overlays     = Collections.unmodifiableList(operations);
    }

    /* addLayer ****************************/

    public void addLayer(Layer layer) {
        // setMap runs before locking, so style syncing and the scene invalidation it triggers
        // happen outside the lock.
        layer.setMap( map );
        lock.lock();
        try {
            layers.add( layer );
            invalidateCache();
        } finally {
            lock.unlock();
        }
        map.engine.getScene().invalidate( layer );
    }

    /* getAllLayers ****************************/

    public List<Layer> getAllLayers() {
        lock.lock();
        try {
            if (allLayers == null) rebuildCache();
            return allLayers;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Returns the source of the current base layer,
     * or the default if no base layer is set.
     */
    public Projection getBaseStyle() {
        Projection style = defaultStyle;
        lock.lock();
        try {
            if (baseLayer != null)
                style = baseLayer.getSource();
        } finally {
            lock.unlock();
        }
        return style;
    }

    /* getBaseLayer ****************************/

    public Layer getBaseLayer() { return baseLayer; }

    /* getTimedLayers ****************************/

    public List<TimedLayer>getTimedLayers() {
        lock.lock();
        try {
            if (timedLayers == null) rebuildCache();
            return timedLayers;
        } finally {
            lock.unlock();
        }
    }

    /* notify ****************************/

    /** Rebuild cached lists and tell all overlays to refresh */
    public void invalidateCacheAndNotify() {
        lock.lock();
        try {
            // The cache is rebuilt eagerly because overlays is iterated at once; each refresh runs
            // with the lock held, and since the lock is reentrant, a refresh that calls a getter
            // here on the same thread does not deadlock.
            rebuildCache();
            for (Overlay<Item> w : overlays)
                w.refresh();
        } finally {
            lock.unlock();
        }
    }

    /** Rebuild cached lists and tell all overlays to pause */
    public void pauseAll() {
        lock.lock();
        try {
            rebuildCache();
            for (Overlay<Item> w : overlays)
                w.pause();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Mirrors pauseAll, calling resume on each overlay while the lock is held.
     */
    public void resumeAll() {
        lock.lock();
        try {
            rebuildCache();
            for (Overlay<Item> w : overlays)
                w.resume();
        } finally {
            lock.unlock();
        }
    }

    /* setBaseLayer ****************************/

    public void setBaseLayer(Layer layer) {
        // The new layer is attached before the swap, so its style already matches the map when
        // getters can return it.
        if (layer != null) layer.setMap( map );
        Layer oldLayer;
        lock.lock();
        try {
            oldLayer = baseLayer;
            baseLayer = layer;
            invalidateCache();
        } finally {
            lock.unlock();
        }

        // The old base layer is detached only if it was really replaced and is not also in the
        // regular list, where it must stay attached.
        if (oldLayer != null && baseLayer != oldLayer && ! layers.contains( oldLayer ))
            oldLayer.setMap( null );

        map.engine.getScene().invalidate( layer );

        int    id = map.display.getRegionId();

        // The scene region is reset from the display's current region id on every base-layer
        // change, including clearing it with null.
        map.engine.getScene().setRegion( map.engine.getRegion( id ) );
    }
}
