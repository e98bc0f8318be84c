package tiles;

import app.map.Projection;

/**
 * Map tile source stand-in: keeps the projection, the zoom range and the address template of the
 * tile server; no tile is downloaded here.
 */
public class UrlTileSource {
    private final Projection projection;
    private final int minZoom, maxZoom;
    private final String template;

    public UrlTileSource(Projection projection, int minZoom, int maxZoom, String template) {
        this.projection = projection;
        this.minZoom = minZoom;
        this.maxZoom = maxZoom;
        this.template = template;
    }

    public Projection getProjection() {
        return projection;
    }
}
