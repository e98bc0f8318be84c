package tiles;

import app.map.Projection;

/**
 * Map tile source stand-in: keeps the projection; no tile is downloaded here, so the tile server
 * named by the template is never called.
 */
public class UrlTileSource {
    private final Projection projection;

    public UrlTileSource(Projection projection, int minZoom, int maxZoom, String template) {
        this.projection = projection;
    }

    public Projection getProjection() {
        return projection;
    }
}
