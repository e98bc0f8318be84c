/*
 * Shows a live Android View inside a bubble with an optional title. onFrame starts a repeating
 * task on the handler that copies the view into an off-screen bitmap whenever its size, scroll or
 * dirty state changes; the task then sets dirty and asks the GLSurfaceView to render. render draws
 * the bubble and that bitmap into a new ImageTile and clears dirty, and both sides lock on the
 * buffer. onFrame also stores a matrix that maps screen touches to view coordinates, which onTouch
 * uses to forward events to the view; onDetach stops the task and drops the matrix.
 */
package app.overlay2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import app.image.ImageTile;
import app.overlay.TextStyle;

public class ViewOverlay extends Overlay {
    private static final TextStyle defaultStyle = TextStyle.newBuilder().build();
    /**
     * Off-screen copy of the view. It starts at 1 by 1 and is replaced whenever its size differs
     * from the view's.
     */
    private Bitmap buffer;
    /**
     * The self-reposting redraw task. It is null while none is scheduled, which tells onFrame to
     * start one.
     */
    private Runnable pendingRedraw;
    private final Handler handler;
    private final Paint paint;
    private boolean touchEnabled;
    private final TextStyle style;
    private final String title;
    private final int titleHeight;
    private final int titleWidth;
    private final View view;
    private int viewHeight;
    private int viewWidth;
    private int scrollX;
    private int scrollY;
    /**
     * Set by the redraw task and cleared by render. volatile makes a write from one thread visible
     * to others.
     */
    private volatile boolean dirty;
    /**
     * Screen-to-view mapping written by onFrame and read by onTouch. It is null before the first
     * frame and after detach.
     */
    private volatile Matrix transform;

    public ViewOverlay(String title, View view, Handler handler, TextStyle style) {
        this.paint = new Paint(1);
        this.buffer = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        this.scrollX = -1;
        this.scrollY = -1;
        this.dirty = false;
        this.touchEnabled = false;
        this.style = style;
        this.title = title;
        this.view = view;
        this.handler = handler;
        // Title bounds are measured once, with the same typeface, size and align that render uses.
        // A null title takes no space.
        if (title != null) {
            this.paint.setTextAlign(style.secondaryAlign);
            this.paint.setStyle(Paint.Style.FILL);
            this.paint.setTypeface(style.secondaryFont);
            this.paint.setTextSize((float) style.primarySize);
            Rect rect = new Rect();
            this.paint.getTextBounds(title, 0, title.length(), rect);
            this.titleWidth = rect.width();
            this.titleHeight = rect.height();
        } else {
            this.titleWidth = 0;
            this.titleHeight = 0;
        }
        this.viewWidth = view.getWidth();
        this.viewHeight = view.getHeight();
    }

    @Override
    public ImageTile render() {
        // Example: a view 200 by 100, a title 60 by 12, maxLines 8 and lineSpacing 4 give a width
        // of max(60, 216) = 216 and a height of 112 + 16 + 4 = 132, plus rows for the triangle.
        int bubbleWidth = Math.max(this.titleWidth, this.viewWidth + (this.style.maxLines * 2));
        int contentHeight = this.titleHeight + this.viewHeight;
        int bubbleHeight = contentHeight + (this.style.maxLines * 2) + this.style.lineSpacing;
        // The extra rows fit the triangle, which hangs lineCount down from a point maxWidth above
        // the bubble bottom.
        ImageTile target = createRenderTarget(bubbleWidth, Math.max(0, this.style.lineCount - this.style.maxWidth) + bubbleHeight);
        Canvas canvas = new Canvas(target.bitmap);
        this.paint.setColor(this.style.outlineColor);
        RectF outerRect = new RectF(0.0f, 0.0f, (float) bubbleWidth, (float) bubbleHeight);
        int outerRadius = this.style.textSize;
        canvas.drawRoundRect(outerRect, (float) outerRadius, (float) outerRadius, this.paint);
        this.paint.setColor(this.style.shadowColor);
        int border = this.style.maxWidth;
        RectF innerRect = new RectF((float) border, (float) border, (float) (bubbleWidth - border), (float) (bubbleHeight - border));
        int innerRadius = this.style.textPadding;
        canvas.drawRoundRect(innerRect, (float) innerRadius, (float) innerRadius, this.paint);
        Path path = new Path();
        path.moveTo(0.0f, 0.0f);
        path.lineTo((float) this.style.lineCount, 0.0f);
        int arrowSize = this.style.lineCount;
        path.lineTo((float) (arrowSize / 2), (float) arrowSize);
        path.lineTo(0.0f, 0.0f);
        double borderWidth = (double) this.style.maxWidth;
        Double.isNaN(borderWidth);
        float inset = (float) ((int) (borderWidth * 1.4d));
        Path innerPath = new Path();
        innerPath.moveTo(inset, 0.0f);
        innerPath.lineTo(((float) this.style.lineCount) - inset, 0.0f);
        int innerArrowSize = this.style.lineCount;
        innerPath.lineTo((float) (innerArrowSize / 2), ((float) innerArrowSize) - (1.5f * inset));
        innerPath.lineTo(inset, 0.0f);
        int centerX = bubbleWidth / 2;
        // Centers the triangles under the bubble and overlaps them with the border, as the
        // bordered rects above require.
        canvas.translate((float) (centerX - (this.style.lineCount / 2)), (float) (bubbleHeight - this.style.maxWidth));
        this.paint.setColor(this.style.outlineColor);
        canvas.drawPath(path, this.paint);
        this.paint.setColor(this.style.shadowColor);
        canvas.drawPath(innerPath, this.paint);
        canvas.setMatrix(null);
        // The title is drawn at the middle, using the align set in the constructor.
        if (this.title != null) {
            this.paint.setColor(this.style.fillColor);
            this.paint.setTypeface(this.style.secondaryFont);
            this.paint.setTextSize((float) this.style.primarySize);
            canvas.drawText(this.title, (float) centerX, (float) (this.style.maxLines + this.titleHeight), this.paint);
        }
        // Locking the buffer keeps the redraw task from repainting it during the copy. Because
        // dirty is cleared here, a redraw that finishes later sets it again and causes another
        // render.
        synchronized (this.buffer) {
            this.dirty = false;
            // The view bitmap is centered horizontally and placed below the padding and the title.
            canvas.drawBitmap(this.buffer, (float) ((bubbleWidth - this.viewWidth) / 2), (float) (this.style.maxLines + this.titleHeight), (Paint) null);
        }
        return target;
    }

    @Override
    public float getOffset() {
        return this.style.spacingScale;
    }

    @Override
    public boolean isDirty() {
        return this.dirty;
    }

    @Override
    public void onDetach(GLSurfaceView surfaceView) {
        // Removing the callback stops the loop. Clearing the field lets the next onFrame start a
        // new one, and a null transform makes onTouch decline touches.
        Runnable runnable = this.pendingRedraw;
        if (runnable != null) {
            this.handler.removeCallbacks(runnable);
            this.pendingRedraw = null;
        }
        this.transform = null;
    }

    @Override
    public void onFrame(final GLSurfaceView surfaceView, float x, float y) {
        // At most one redraw task is scheduled until onDetach clears it.
        if (this.pendingRedraw == null) {
            // Re-renders the view into the buffer whenever it changes, then reschedules itself.
            this.pendingRedraw = new Runnable() {
                @Override
                public void run() {
                    boolean changed;
                    try {
                        // Calls the view's public isDirty method through reflection. Any failure
                        // counts as a change, so the view is redrawn.
                        changed = ((Boolean) ViewOverlay.this.view.getClass().getMethod("isDirty", new Class[0]).invoke(ViewOverlay.this.view, new Object[0])).booleanValue();
                    } catch (Exception e) {
                        changed = true;
                    }
                    synchronized (ViewOverlay.this.buffer) {
                        // On a size mismatch, the old bitmap is recycled and a new one is made at
                        // the view's size. viewWidth and viewHeight are also updated, because
                        // render and onTouch read them.
                        if (!(ViewOverlay.this.buffer.getWidth() == ViewOverlay.this.view.getWidth() && ViewOverlay.this.buffer.getHeight() == ViewOverlay.this.view.getHeight())) {
                            ViewOverlay.this.buffer.recycle();
                            ViewOverlay.this.buffer = Bitmap.createBitmap(ViewOverlay.this.view.getWidth(), ViewOverlay.this.view.getHeight(), Bitmap.Config.ARGB_8888);
                            ViewOverlay.this.viewWidth = ViewOverlay.this.view.getWidth();
                            ViewOverlay.this.viewHeight = ViewOverlay.this.view.getHeight();
                            changed = true;
                        }
                    }
                    if (!(ViewOverlay.this.scrollX == ViewOverlay.this.view.getScrollX() && ViewOverlay.this.scrollY == ViewOverlay.this.view.getScrollY())) {
                        ViewOverlay.this.scrollX = ViewOverlay.this.view.getScrollX();
                        ViewOverlay.this.scrollY = ViewOverlay.this.view.getScrollY();
                        changed = true;
                    }
                    if (changed) {
                        synchronized (ViewOverlay.this.buffer) {
                            Canvas canvas = new Canvas(ViewOverlay.this.buffer);
                            // Translating by the negative scroll puts the scrolled-to content at
                            // the bitmap's origin.
                            canvas.translate((float) (-ViewOverlay.this.view.getScrollX()), (float) (-ViewOverlay.this.view.getScrollY()));
                            ViewOverlay.this.view.draw(canvas);
                            ViewOverlay.this.dirty = true;
                        }
                        surfaceView.requestRender();
                    }
                    // The task reposts itself, so the view is checked again and again until
                    // onDetach removes the task.
                    ViewOverlay.this.handler.post(ViewOverlay.this.pendingRedraw);
                }
            };
            this.handler.post(this.pendingRedraw);
        }
        Matrix matrix = new Matrix();
        this.transform = matrix;
        // Puts the view's top-left at x minus half its width, and at the surface height minus y,
        // padding and view height. Example: x 500, y 300, a view 200 by 100, maxLines 8 and a
        // surface 1000 high give a translation of (-400, -592), so a touch at (450, 650) maps to
        // (50, 58).
        matrix.setTranslate(-(x - ((float) (this.viewWidth / 2))), -(((float) surfaceView.getHeight()) - ((float) (this.style.maxLines + this.viewHeight) + y)));
    }

    @Override
    public boolean onTouch(MotionEvent event) {
        // Touches are forwarded only when touchEnabled is true.
        if (!this.touchEnabled) {
            return false;
        }
        Matrix matrix = this.transform;
        if (matrix == null) {
            return false;
        }
        float[] point = {event.getX(), event.getY()};
        matrix.mapPoints(point);
        // A point outside the view's bounds returns false, leaving the event unclaimed.
        if (point[0] < 0.0f || point[1] < 0.0f || point[0] >= ((float) this.viewWidth) || point[1] >= ((float) this.viewHeight)) {
            return false;
        }
        // A copy is posted because the original event may be reused after this call returns. The
        // copy is recycled once the view has handled it.
        final MotionEvent copy = MotionEvent.obtain(event);
        copy.setLocation(point[0], point[1]);
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                ViewOverlay.this.view.dispatchTouchEvent(copy);
                copy.recycle();
            }
        });
        return true;
    }
}
