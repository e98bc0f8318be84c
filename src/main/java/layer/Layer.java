/*
 * Base for a map layer, holding its projection, style, visibility flag, zoom range and the
 * MapComponents it is attached to.
 */
package layer;

import app.image.FloatRange;
import app.image.MapComponents;
import app.map.Projection;
import style.Style;

// a single layer on map
public abstract class Layer {

    protected volatile MapComponents map;
    protected Projection source;

    /**
     * Lower bound is inclusive and upper exclusive, so by default any zoom of 0 or more counts as
     * visible.
     */
    protected FloatRange zRange = new FloatRange(0, Float.POSITIVE_INFINITY);
    protected Style style;
    protected boolean     visible = true;

    protected Layer(Projection source) {
        this.source = source;
    }

    public MapComponents getMap() { return map; }

    public Projection getSource() { return source; }

    public Style getStyle() { return style; }

    public boolean isVisibleAt( float zoom ) {
        return zoom >= zRange.lower && zoom < zRange.upper;
    }

    public boolean isVisible() { return visible; }

    /**
     * On attach, the theme style is applied only if it differs, then the scene invalidates this
     * layer; passing null just clears the field.
     */
    public synchronized void setMap( MapComponents map ) {
        this.map = map;
        if (map != null ) {
            Style mapStyle = map.engine.getScene().getTheme().getStyle();
            if (mapStyle != style)
                setStyle( mapStyle );
            map.engine.getScene().invalidate( this );
        }
    }

    public void setStyle( Style newStyle ) {
        style = newStyle;
    }

}
