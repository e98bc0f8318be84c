/*
 * Passes map events from any thread to the thread whose Looper the handler was bound to. Each post
 * method packs its arguments into a Message with a what code from 0 to 5, and handleMessage
 * unpacks it and calls the matching callback. Booleans travel in arg1 as 1 or 0, and arguments
 * beyond one object are bundled in LatLon or PositionedMessage. acquire and release share a
 * counter, so onBusy and onIdle fire only when the count moves from 0 to 1 and from 1 to 0.
 */
package app.overlay2;

import android.os.Handler;
import android.os.Message;

import app.image.LatLon;
import app.map.MapItem;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public abstract class MainThreadDispatcher {
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object. That
     * thread must have a Looper, and every callback below runs on it, in the order the messages
     * were sent.
     */
    private final Handler handler = new Handler() {

        @Override
        public final void handleMessage(Message message) {
            boolean flag = false;
            // Codes: 0 init, 1 location, 2 point, 3 item, 4 busy, 5 idle. Any other code is
            // ignored.
            switch (message.what) {
                case 0:
                    MainThreadDispatcher.this.onInit();
                    return;
                case 1:
                    LatLon latLon = (LatLon) message.obj;
                    MainThreadDispatcher dispatcher = MainThreadDispatcher.this;
                    double lat = latLon.lat;
                    double lon = latLon.lon;
                    if (message.arg1 != 0) {
                        flag = true;
                    }
                    dispatcher.onLocationChanged(lat, lon, flag);
                    return;
                case 2:
                    PositionedMessage positionedMessage = (PositionedMessage) message.obj;
                    MainThreadDispatcher pointDispatcher = MainThreadDispatcher.this;
                    MapItem mapItem = positionedMessage.item;
                    double x = positionedMessage.posX;
                    double y = positionedMessage.posY;
                    if (message.arg1 != 0) {
                        flag = true;
                    }
                    pointDispatcher.onPointChanged(mapItem, x, y, flag);
                    return;
                case 3:
                    MainThreadDispatcher itemDispatcher = MainThreadDispatcher.this;
                    MapItem item = (MapItem) message.obj;
                    if (message.arg1 != 0) {
                        flag = true;
                    }
                    itemDispatcher.onItemChanged(item, flag);
                    return;
                case 4:
                    MainThreadDispatcher.this.onBusy();
                    return;
                case 5:
                    MainThreadDispatcher.this.onIdle();
                    return;
                default:
                    return;
            }
        }
    };
    /**
     * Read and written only inside the synchronized acquire and release.
     */
    private int refCount = 0;

    public void onBusy() {
    }

    public abstract void onInit();

    public abstract void onItemChanged(MapItem mapItem, boolean flag);

    public abstract void onLocationChanged(double lat, double lon, boolean flag);

    public abstract void onPointChanged(MapItem mapItem, double x, double y, boolean flag);

    public void onPostDraw(GL10 gl, float value) {
    }

    public void onPreDraw(GL10 gl, float value) {
    }

    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    /**
     * Only the acquire that takes the count from 0 to 1 sends the busy message; nested acquires
     * just increase the count.
     */
    public final synchronized void acquire() {
        int previous = this.refCount;
        this.refCount = previous + 1;
        if (previous == 0) {
            Message message = new Message();
            message.what = 4;
            this.handler.sendMessage(message);
        }
    }

    public final void postItem(MapItem mapItem, boolean flag) {
        Message message = new Message();
        message.what = 3;
        message.obj = mapItem;
        message.arg1 = flag ? 1 : 0;
        this.handler.sendMessage(message);
    }

    public final void postLocation(double lat, double lon, boolean flag) {
        Message message = new Message();
        message.what = 1;
        // Latitude and longitude travel together in a LatLon because a Message has a single obj
        // slot.
        message.obj = new LatLon(lat, lon);
        message.arg1 = flag ? 1 : 0;
        this.handler.sendMessage(message);
    }

    public final void postPoint(MapItem mapItem, double x, double y, boolean flag) {
        Message message = new Message();
        message.what = 2;
        message.obj = new PositionedMessage(mapItem, x, y);
        message.arg1 = flag ? 1 : 0;
        this.handler.sendMessage(message);
    }

    public final void requestInit() {
        Message message = new Message();
        message.what = 0;
        this.handler.sendMessage(message);
    }

    /**
     * Each release must pair with an earlier acquire. When the count falls back to 0, the idle
     * message is sent.
     */
    public final synchronized void release() {
        int remaining = this.refCount - 1;
        this.refCount = remaining;
        if (remaining == 0) {
            Message message = new Message();
            message.what = 5;
            this.handler.sendMessage(message);
        }
    }

    public void onDrawFrame(GL10 gl) {
    }

    public void onSurfaceChanged(GL10 gl, int width, int height) {
    }

    /**
     * By default an item is selectable only when the flag passed in is false.
     */
    public boolean isSelectable(MapItem mapItem, boolean selected) {
        return !selected;
    }

    public void onIdle() {
    }

    /**
     * Carries a MapItem with its x and y through the single obj field of a point message.
     */
    private static class PositionedMessage {
        final MapItem item;
        final double posX;
        final double posY;

        PositionedMessage(MapItem mapItem, double x, double y) {
            this.item = mapItem;
            this.posX = x;
            this.posY = y;
        }
    }
}
