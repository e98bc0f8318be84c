/*
 * Hosts an OpenGL map whose renderer, coordinate transform and touch handling come from a
 * MapController held in a MapComponents bundle. setComponents wires in the bundle and installs the
 * renderer. It must run before the focus, pause, resume, rotation, tilt and zoom methods, which
 * use the components or controller without null checks. Touches go first to the touch listeners in
 * the map options, then to the renderer.
 */
package com.melnerex.birdident.ui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import egl.EglConfigChooser;
import app.image.GeoPoint;
import app.image.MapComponents;
import app.image.MapOptions;
import app.image.ScreenPoint;
import layer.LayerManager;
import map.MapController;
import map.MapRenderer;
import app.overlay2.TouchListener;

import java.util.List;

public class MapViewOSM3D extends GLSurfaceView {
    /**
     * Holds a chooser set from outside, so setupRenderer does not replace it with the default.
     */
    private GLSurfaceView.EGLConfigChooser eglConfigChooser;
    private MapComponents components;
    private MapController mapEngine;

    public MapViewOSM3D(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * GLSurfaceView needs the config chooser set before setRenderer, and allows setRenderer only
     * once per view. A non-null setComponents can therefore succeed only once. With
     * RENDERMODE_WHEN_DIRTY, a frame is drawn only when a render is requested.
     */
    private void setupRenderer() {
        setFocusable(true);
        getHolder().setFormat(PixelFormat.RGBA_8888);
        if (this.eglConfigChooser == null) {
            setEGLConfigChooser(new EglConfigChooser(0));
        }
        MapRenderer newMapRenderer = this.mapEngine.getRenderer();
        newMapRenderer.setView(this);
        setRenderer(newMapRenderer);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    /**
     * Converts latitude and longitude to a map point through the base style, then to world
     * coordinates through the controller's transform, and moves there with a delay of 0.
     */
    public void focusOn(double lat, double lon) {
        GeoPoint centerPoint = this.components.layers.getBaseStyle().toPoint(lat, lon);
        ScreenPoint point = this.mapEngine.getTransform().toWorld(centerPoint);
        this.mapEngine.getRenderer().moveTo(point.x, point.y, point.z, 0, true);
    }

    /**
     * Same path as focusOn, but the GeoPoint is converted with the base style's convert method and
     * the move uses the given delay.
     */
    public void focusOnPoint(GeoPoint point, int delay) {
        GeoPoint centerPoint = this.components.layers.getBaseStyle().convert(point);
        ScreenPoint convertedPoint = this.mapEngine.getTransform().toWorld(centerPoint);
        this.mapEngine.getRenderer().moveTo(convertedPoint.x, convertedPoint.y, convertedPoint.z, delay, true);
    }

    /**
     * pauseMap and resumeMap mirror each other. The scheduler stops before the layers and renderer
     * pause, and it starts only after the cache refresh and after the layers and renderer resume.
     */
    public void pauseMap() {
        this.components.scheduler.stop();
        this.components.layers.pauseAll();
        this.mapEngine.getRenderer().pause();
    }

    public void resumeMap() {
        this.components.cache.refresh();
        this.components.layers.resumeAll();
        this.mapEngine.getRenderer().resume();
        this.components.scheduler.start();
    }

    public void rotateMap(float degrees, int delay) {
        this.mapEngine.getRenderer().rotate(degrees, delay);
    }

    public LayerManager getLayers() {
        return this.components.layers;
    }

    public MapOptions getOptions() {
        return this.components.options;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Listeners are asked in list order, and the first one that returns true consumes the
        // event. Before setComponents there are none.
        List<TouchListener> listeners = this.components != null ? this.components.options.getTouchListeners() : null;
        if (listeners != null) {
            for (TouchListener listener : listeners) {
                if (listener.onTouchEvent(event)) {
                    return true;
                }
            }
        }
        // Without a controller, the event falls back to GLSurfaceView's default handling.
        return this.mapEngine != null ? this.mapEngine.getRenderer().handleTouch(event) : super.onTouchEvent(event);
    }

    public void setComponents(MapComponents components) {
        this.components = components;
        // A null bundle detaches this view from the old renderer and drops the controller.
        // GLSurfaceView keeps the renderer it already installed.
        if (components == null) {
            if (this.mapEngine != null) {
                this.mapEngine.getRenderer().setView(null);
            }
            this.mapEngine = null;
            return;
        }
        this.mapEngine = components.controller;
        setupRenderer();
    }

    @Override
    public void setEGLConfigChooser(GLSurfaceView.EGLConfigChooser configChooser) {
        // Recording the chooser lets setupRenderer skip the default. To take effect, it must be
        // set before setComponents.
        this.eglConfigChooser = configChooser;
        super.setEGLConfigChooser(configChooser);
    }

    public void setFocusPoint(GeoPoint point) {
        // Goes through the latitude and longitude path of focusOn, not the convert path of
        // focusOnPoint, and moves with no delay.
        focusOn(point.latitude, point.longitude);
    }

    public void setMapRotation(float degrees) {
        // Like setTilt and setZoom, this passes 0 as the second argument, whereas rotateMap passes
        // on a delay chosen by the caller.
        this.mapEngine.getRenderer().setRotation(degrees, 0);
    }

    public void setTilt(float degrees) {
        this.mapEngine.getRenderer().setTilt(degrees, 0);
    }

    public void setZoom(float zoomLevel) {
        this.mapEngine.getRenderer().setZoom(zoomLevel, 0);
    }
}
