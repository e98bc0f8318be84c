/*
 * All setters except setTouchListener ignore their argument here. setTouchListener appends and
 * keeps duplicates, and getTouchListeners returns the live list.
 */
package app.image;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

import app.overlay2.TouchListener;

/**
 * Map engine stand-in: the map's settings. With nothing drawn or downloaded here, only the touch
 * listeners take effect.
 */
public class MapOptions {
    private final List<TouchListener> touchListeners = new ArrayList<>();

    public void setZoomOffset(float zoomOffset) { }
    public void setRenderThreads(int renderThreads) { }
    public void setCompassEnabled(boolean enabled) { }
    public void setRotationEnabled(boolean enabled) { }
    public void setTiltEnabled(boolean enabled) { }
    public void setZoomEnabled(boolean enabled) { }
    public void setPanEnabled(boolean enabled) { }
    public void setFlingEnabled(boolean enabled) { }
    public void setAntialiasLevel(int level) { }
    public void setFieldOfView(float fieldOfView) { }
    public void setSkyBitmap(Bitmap bitmap) { }
    public void setCullMode(int cullMode) { }
    public void setBackgroundBitmap(Bitmap bitmap) { }
    public void setBackgroundColor(int color) { }
    public void setMaxTextureMemory(int bytes) { }
    public void setMaxTileCacheBytes(int bytes) { }
    public void setCachePath(String path) { }
    public void setMaxCacheSize(int bytes) { }

    public void setTouchListener(TouchListener listener) {
        touchListeners.add(listener);
    }

    public List<TouchListener> getTouchListeners() {
        return touchListeners;
    }
}
