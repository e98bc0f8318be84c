/*
 * Abstract options shared by map overlays: the constructor copies builder fields into final public
 * values, so an instance does not change after construction. Builder names differ from the fields
 * they fill, and offsets are scaled on the way. Here only heading has a public setter; locked is
 * protected so subclass builders can set it, and the remaining private fields keep their defaults.
 */
package app.overlay;

public abstract class MapOverlayOptions extends BaseOptions {
    final public float latitudeMicro;
    final public float longitudeMicro;
    final public float paddingTop;
    final public float paddingBottom;
    final public float paddingLeft;
    final public float paddingRight;
    final public float rotation;
    final public boolean flat;
    final public boolean visible;
    final public int alphaLevel;
    final public int zoomLevel;
    final public boolean clickable;

    public MapOverlayOptions(Builder<?> builder) {
        super(builder);
        // Offsets are multiplied by 500000: an offset of 0.5 gives 250000, and the default offset
        // of 0 gives 0.
        this.latitudeMicro = builder.offsetX * 500000.0f;
        this.longitudeMicro = builder.offsetY * 500000.0f;
        this.paddingTop = builder.fillAlpha;
        this.paddingBottom = builder.fillScale;
        this.paddingLeft = builder.fillBias;
        this.paddingRight = builder.fillLimit;
        this.rotation = builder.heading;
        this.flat = builder.locked;
        this.visible = builder.active;
        // maxZoom feeds alphaLevel and minZoom feeds zoomLevel; both default to 0.
        this.alphaLevel = builder.maxZoom;
        this.zoomLevel = builder.minZoom;
        this.clickable = builder.enabled;
    }

    public static class Builder<T extends Builder<T>> extends BaseOptions.Builder<T> {
        private float offsetX;
        private float offsetY;
        private float fillAlpha = 0f;
        private float fillScale = 1.0f;
        private float fillBias = 0.0f;
        private float fillLimit = -1;
        private float heading;
        protected boolean locked = false;
        private boolean active = true;
        private int maxZoom = 0;
        private int minZoom = 0;
        private boolean enabled = true;

        public T setHeading(float heading) {
            this.heading = heading;
            return self();
        }
    }
}
