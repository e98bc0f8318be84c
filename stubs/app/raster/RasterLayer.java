package app.raster;

import layer.Layer;
import tiles.UrlTileSource;

/** Map engine stand-in: the street map's tile layer, in its source's projection. */
public class RasterLayer extends Layer {
    public RasterLayer(UrlTileSource tileSource, int id) {
        super(tileSource.getProjection());
    }
}
