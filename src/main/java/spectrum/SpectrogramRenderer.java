/*
 * Draws the spectrogram a little at a time into an off-screen bitmap the size of the graph
 * viewport, then copies it to the canvas. Each call paints only the columns from the last drawn
 * index on, scrolls the bitmap left by the width they take, and writes the new block at the right
 * edge. resetRender must run before drawing: it creates the bitmap and sets lastStart to -1, so
 * the next draw clears it and starts fresh. drawGrid outlines detections on top.
 */
package spectrum;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import app.ranking.LevelInfo;
import app.recorder.FeatureFlags;
import app.recorder.RecordingController;
import java.util.Arrays;
import spectrum.SpectrumColumn;
import spectrum.SpectrumData;

/**
 *
 * Class responsible for drawing spectrogram to screen
 */

public class SpectrogramRenderer {

    /**
     * -1 means no frame has been drawn since the reset; otherwise it is the last column index
     * drawn.
     */
    private int lastStart = -1;

    private Bitmap bitmap;
    private Context context;
    private ColorMap colorMap;
    /**
     * Static, so every renderer shares it; a renderer whose bitmap is still null recreates it
     * anyway through the null check.
     */
    private static int lastWidth;
    private static int lastHeight;
    private int stepSize;
    /**
     * Fractional pixel error carried from one scroll to the next, kept within ±1.
     */
    private float pixelOffset;
    private Paint paint;

    public SpectrogramRenderer(Context context) {
        this.context = context;
        paint = new Paint();
        colorMap = new ColorMap(this.context);
    }

    /**
     * Scroll distance is width minus round(offset), and the rounding remainder builds up in
     * pixelOffset. For example, width 800 and x0 797.3 scroll 3 pixels and add -0.3. After four
     * such frames -1.2 drops below -1, so the scroll becomes 2 and -0.2 is kept.
     */
    private int advanceOffset(float offset, int width) {
        float pixelWidth = offset;
        int pixelWidthInt = width - (int) (0.5f + pixelWidth);
        pixelOffset += (width - pixelWidth - pixelWidthInt);

        if (pixelOffset > 1) {
            pixelOffset -= 1;
            pixelWidthInt++;
        }

        if (pixelOffset < -1) {
            pixelOffset += 1;
            pixelWidthInt--;
        }

        return pixelWidthInt;
    }

    private void resizeBitmap(int width, int height) {
        if (width != lastWidth || height != lastHeight || null == bitmap) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            lastWidth = width;
            lastHeight = height;
            bitmap.eraseColor(ColorTheme.getInstance().getBackgroundColor());
        }
        // Cleared on every call, whether or not the bitmap was recreated.
        pixelOffset = 0.0f;
    }

    public boolean drawSpectrogram(Canvas canvas, GraphModel graph, SpectrumData source) {

        final int startIndex = graph.getFirstVisible();
        final int endIndex = graph.getLastVisible();

        // Nothing is visible yet: no drawing happens, but it still counts as rendered.
        if (endIndex < 0) {
            return true;
        }

        // The scale is updated before any color is looked up, so the new block uses the current
        // thresholds.
        colorMap.updateScale(context, source, startIndex, endIndex);
        // Continues from the last drawn column, which is drawn again, so that new columns join the
        // old ones without a gap.
        final int fromIndex = lastStart == -1 ? startIndex : lastStart;
        final int toIndex = endIndex;

        float x0 = graph.indexToX(fromIndex) - graph.viewport.left;
        float x1 = graph.indexToX(toIndex + 1) - graph.viewport.left;

        int srcWidth = graph.viewport.width();
        int srcHeight = graph.viewport.height();
        // Block width runs from the x of fromIndex to the x of toIndex + 1, plus 1; dstX places
        // the block against the right edge.
        int dstWidth = (int) (x1 + 1 - x0);
        int dstX = srcWidth - dstWidth;

        // A block wider than the viewport, or of negative width, is not drawn, and the caller gets
        // false.
        if (dstWidth < 0 || dstX < 0) {
            return false;
        }

        // Pixel block for the newly visible columns
        int[] pixels = new int[dstWidth * srcHeight];

        // First and last visible rows
        int top = graph.getTopRow();
        int bottom = graph.getBottomRow();
        int[] firstRow = graph.getFirstIndices();
        int[] lastRow = graph.getLastIndices();


        // Fill background, skip if black
        int bgColor = ColorTheme.getInstance().getBackgroundColor();
        if (bgColor != Color.BLACK) {
            Arrays.fill(pixels, bgColor);
        }

        // Write graphics
        for (int i = fromIndex; i <= toIndex; i++) {
            if (toIndex + 1 - fromIndex == 0) {
                break;
            }
            // Each column gets an equal share of the block, rounded down; for example, 3 columns
            // over 10 pixels get [0,3), [3,6) and [6,10).
            int start = (i - fromIndex) * dstWidth / (toIndex + 1 - fromIndex);
            int end = (i + 1 - fromIndex) * dstWidth / (toIndex + 1 - fromIndex);
            if (start < 0) start = 0;
            if (start >= dstWidth) start = dstWidth - 1;
            if (end < 0) end = 0;
            if (end > dstWidth) end = dstWidth;

            SpectrumColumn column = source.getColumn(i);
            // Each cell fills its screen rows from lastIndex to firstIndex inclusive, moved to
            // viewport-relative y; rows outside the bitmap are skipped.
            for (int power = top; power <= bottom; power++) {

                int firstIndex = firstRow[power] - graph.viewport.top;
                int lastIndex = lastRow[power] - graph.viewport.top;
                int color;

                // Testing mode colors the scaled values; otherwise the raw values are used.
                if (FeatureFlags.isTesting()) {
                    color = colorMap.colorFor(column.scaledValues[power]);
                } else {
                    color = colorMap.colorFor(column.values[power]);
                }

                for (int y = lastIndex; y < firstIndex + 1; y++) {
                    if (y < 0 || y >= srcHeight) {
                        continue;
                    }
                    int yDrawIndex = y * dstWidth;
                    for (int x = start; x < end; ++x) {
                        pixels[yDrawIndex + x] = color;
                    }
                }
            }
        }

        // The first frame after a reset clears the bitmap; later frames keep the older columns by
        // scrolling them left.
        if (lastStart == -1) {
            bitmap.eraseColor(ColorTheme.getInstance().getBackgroundColor());
        } else {
            int xOffset = advanceOffset(x0, srcWidth);
            bitmap = BitmapScroller.scrollBitmap(bitmap, xOffset);
        }

        bitmap.setPixels(pixels, 0, dstWidth, dstX, 0, dstWidth, srcHeight);
        // The next frame starts again from this frame's last column.
        lastStart = endIndex;
        canvas.drawBitmap(bitmap, graph.viewport.left,
                graph.viewport.top, null);
        return true;
    }

    /**
     * Outlines each detection as a rectangle in the highlight color, with x from its start and end
     * indices and y from its high and low values. Boxes whose right edge is at or left of the
     * viewport are skipped. The top is kept 2 pixels inside the top edge and the bottom stops at
     * the bottom edge. A clipped left side is not drawn, and the horizontal lines then start at
     * the left edge.
     */
    public void drawGrid(Canvas canvas, GraphModel graph) {
        // detectionLock is held so the detection list does not change during the iteration.
        synchronized (RecordingController.detectionLock) {
            // Thick stroke for the boxes, set back to 1 afterwards.
            paint.setStrokeWidth(13);
            paint.setTextAlign(Paint.Align.LEFT);
            for (LevelInfo level : RecordingController.getInstance().detections) {
                {
                    paint.setColor(ColorTheme.getInstance().getHighlightColor());

                    float x0 = graph.indexToX(level.start);
                    float x1 = graph.indexToX(level.end);
                    float y0 = graph.valueToExactY(level.highFrequency);
                    float y1 = graph.valueToExactY(level.lowFrequency);
                    if (x1 <= graph.getLeft()) {
                        continue;
                    }
                    if (y0 <= graph.getTop()) {
                        y0 = graph.getTop() + 2;
                    }
                    if (y1 > graph.getBottom()) {
                        y1 = graph.getBottom();
                    }
                    if (x0 > graph.getLeft()) {
                        canvas.drawLine(x0, y0, x0, y1, paint);
                    }
                    canvas.drawLine(x1, y0, x1, y1, paint);
                    if (x0 <= graph.getLeft()) {
                        x0 = graph.getLeft();
                    }
                    canvas.drawLine(x0, y0, x1, y0, paint);
                    canvas.drawLine(x0, y1, x1, y1, paint);
                }
            }
            paint.setStrokeWidth(1);
        }
    }

    /**
     * Ignores a null canvas or model and a zero-size view. The new ColorMap reads the current gain
     * again, the bitmap is fitted to the viewport, and lastStart = -1 makes the next draw start
     * fresh.
     */
    public void resetRender(Canvas canvas, GraphModel axisSource) {
        if (canvas == null || axisSource == null || axisSource.viewWidth == 0 || axisSource.viewHeight == 0) {
            return;
        }
        stepSize = (int) (axisSource.viewWidth * 0.01f);
        canvas.drawColor(ColorTheme.getInstance().getBackgroundColor());
        colorMap = new ColorMap(this.context);
        resizeBitmap(axisSource.viewport.width(), axisSource.viewport.height());
        lastStart = -1;
    }
}
