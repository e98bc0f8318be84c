package app.image;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

import app.overlay2.TouchListener;

/**
 * Map engine stand-in: the map's settings. They are kept; with nothing drawn or downloaded here,
 * only the touch listeners take effect.
 */
public class MapOptions {
    private final List<TouchListener> touchListeners = new ArrayList<>();
    private float zoomOffset;
    private int renderThreads, antialiasLevel, cullMode, backgroundColor, maxTextureMemory, maxTileCacheBytes, maxCacheSize;
    private boolean compass, rotation, tilt, zoom, pan, fling;
    private float fieldOfView;
    private Bitmap skyBitmap, backgroundBitmap;
    private String cachePath;

    public void setZoomOffset(float zoomOffset) { this.zoomOffset = zoomOffset; }
    public void setRenderThreads(int renderThreads) { this.renderThreads = renderThreads; }
    public void setCompassEnabled(boolean enabled) { compass = enabled; }
    public void setRotationEnabled(boolean enabled) { rotation = enabled; }
    public void setTiltEnabled(boolean enabled) { tilt = enabled; }
    public void setZoomEnabled(boolean enabled) { zoom = enabled; }
    public void setPanEnabled(boolean enabled) { pan = enabled; }
    public void setFlingEnabled(boolean enabled) { fling = enabled; }
    public void setAntialiasLevel(int level) { antialiasLevel = level; }
    public void setFieldOfView(float fieldOfView) { this.fieldOfView = fieldOfView; }
    public void setSkyBitmap(Bitmap bitmap) { skyBitmap = bitmap; }
    public void setCullMode(int cullMode) { this.cullMode = cullMode; }
    public void setBackgroundBitmap(Bitmap bitmap) { backgroundBitmap = bitmap; }
    public void setBackgroundColor(int color) { backgroundColor = color; }
    public void setMaxTextureMemory(int bytes) { maxTextureMemory = bytes; }
    public void setMaxTileCacheBytes(int bytes) { maxTileCacheBytes = bytes; }
    public void setCachePath(String path) { cachePath = path; }
    public void setMaxCacheSize(int bytes) { maxCacheSize = bytes; }

    public void setTouchListener(TouchListener listener) {
        touchListeners.add(listener);
    }

    public List<TouchListener> getTouchListeners() {
        return touchListeners;
    }
}
