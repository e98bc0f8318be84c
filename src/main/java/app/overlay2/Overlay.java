/*
 * Base for overlays that draw themselves into an ImageTile. Subclasses supply render and
 * getOffset, and may override the dirty, touch, frame and detach hooks, whose defaults do nothing
 * or return false.
 */
package app.overlay2;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import app.image.ImageTile;
import app.texture.TextureSizes;

public abstract class Overlay {
    public abstract float getOffset();

    public abstract ImageTile render();

    public boolean isDirty() {
        return false;
    }

    public boolean onTouch(MotionEvent event) {
        return false;
    }

    public void onFrame(GLSurfaceView surfaceView, float x, float y) {
    }

    public void onDetach(GLSurfaceView surfaceView) {
    }

    /**
     * Sizes the bitmap with TextureSizes.nextPowerOfTwo and stores in u and v the share of the
     * texture the content covers. For example, u is 0.59375 for a width of 76 in a 128-pixel
     * texture.
     */
    protected ImageTile createRenderTarget(int width, int height) {
        int textureWidth = TextureSizes.nextPowerOfTwo(width);
        int textureHeight = TextureSizes.nextPowerOfTwo(height);
        float u = ((float) width) / ((float) textureWidth);
        float v = ((float) height) / ((float) textureHeight);
        return new ImageTile(Bitmap.createBitmap(textureWidth, textureHeight, Bitmap.Config.ARGB_8888), new float[]{0.0f, v, u, v, 0.0f, 0.0f, u, 0.0f}, (float) width, (float) height);
    }
}
