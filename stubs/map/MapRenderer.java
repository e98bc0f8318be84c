package map;

import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import app.image.MapComponents;
import layer.Layer;
import layers.MarkerLayer;

/**
 * Map renderer stand-in: draws nothing, and keeps the camera (focus in base-projection metres,
 * zoom, rotation, tilt) with the screen position of a map point, and pans with a dragging finger.
 * The layers are told when the zoom changes, so that clusters regroup.
 */
public class MapRenderer implements GLSurfaceView.Renderer {

    /** Metres per pixel at zoom 0 on 256-pixel tiles. */
    private static final double METRES_PER_PIXEL = 156543.03392;

    private final MapComponents map;
    private GLSurfaceView view;
    private double focusX, focusY;
    private float zoom, rotation, tilt;
    private boolean paused;
    private float lastX, lastY;

    MapRenderer(MapComponents map) {
        this.map = map;
    }

    public void setView(GLSurfaceView view) {
        this.view = view;
    }

    public void moveTo(double x, double y, double z, int durationMs, boolean absolute) {
        focusX = x;
        focusY = y;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void rotate(float degrees, int durationMs) {
        rotation = (rotation + degrees) % 360;
    }

    public void setRotation(float degrees, int durationMs) {
        rotation = degrees % 360;
    }

    public void setTilt(float degrees, int durationMs) {
        tilt = degrees;
    }

    public void setZoom(float zoom, int durationMs) {
        this.zoom = zoom;
        for (Layer layer : map.layers.getAllLayers()) {
            if (layer instanceof MarkerLayer) ((MarkerLayer) layer).onZoomChanged();
        }
    }

    public double getFocusX() { return focusX; }
    public float getZoom() { return zoom; }
    public float getRotation() { return rotation; }

    public double metresPerPixel() {
        return METRES_PER_PIXEL / Math.pow(2, zoom);
    }

    /** The width of the view in metres of the base projection. */
    public double visibleWidth() {
        return (view != null && view.getWidth() > 0 ? view.getWidth() : 256) * metresPerPixel();
    }

    /** The view position {x, y} of a point in base-projection metres. */
    public float[] toScreen(double x, double y) {
        double angle = Math.toRadians(rotation);
        double dx = (x - focusX) / metresPerPixel(), dy = (y - focusY) / metresPerPixel();
        double rx = dx * Math.cos(angle) - dy * Math.sin(angle), ry = dx * Math.sin(angle) + dy * Math.cos(angle);
        int width = view != null ? view.getWidth() : 0, height = view != null ? view.getHeight() : 0;
        return new float[] {(float) (width / 2.0 + rx), (float) (height / 2.0 - ry)};
    }

    /** Drags pan the map. */
    public boolean handleTouch(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            double angle = Math.toRadians(-rotation);
            double dx = (lastX - event.getX()) * metresPerPixel(), dy = (event.getY() - lastY) * metresPerPixel();
            focusX += dx * Math.cos(angle) - dy * Math.sin(angle);
            focusY += dx * Math.sin(angle) + dy * Math.cos(angle);
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    }

    @Override
    public void onDrawFrame(GL10 gl) {
    }
}
