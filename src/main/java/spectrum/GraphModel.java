/*
 * Maps between screen pixels and the spectrogram's two axes. Time runs right to left across a
 * window of length span that starts at offset, in the units TimeScale.millisPerFrame divides into
 * frames. Value runs upward from minValue over valueRange inside viewport. setSize lays out
 * viewport and calls rebuild, which recomputes the screen rows each spectrum cell covers and the
 * axis labels. setSampleCount turns the column count into the first and last visible column
 * indices that the renderer reads.
 */
package spectrum;

import android.graphics.Rect;

import app.recorder.AppSettings;
import audio.processing.TimeScale;
import axis.AxisLabels;
import axis.AxisMath;
import axis.AxisMetrics;
import axis.AxisSource;
import axis.DefaultAxisMetrics;

/**
 * Core class that implements AxisSource and holds state for the graph currently rendered
 */

public class GraphModel implements AxisSource {

    /**
     * Rebuilt from this model on every rebuild, so it always reflects the current viewport.
     */
    public AxisLabels layout;
    private AxisMetrics metrics;
    private float valueRange;
    private float minValue;
    private float span;
    private float offset;
    private final float density;
    private int padding;
    public Rect viewport;
    public int startIndex;
    public int sampleRate;
    /**
     * Indexed by spectrum cell 0..127; after computeIndexRanges each entry holds a screen y, the
     * bottom and top rows of that cell.
     */
    private int[] firstIndices;
    private int[] lastIndices;
    public int viewHeight;
    public int viewWidth;
    private int tickWidth;
    private int firstVisible, lastVisible;
    private int sampleCount;
    private int topRow, bottomRow;

    public GraphModel(float density, int viewWidth, int viewHeight) {
        this.viewport = new Rect();
        this.metrics = new DefaultAxisMetrics();
        this.density = density;
        // Label padding in pixels, for example labels 14 at density 2 gives 24.
        this.padding = (int) ((AppSettings.labels - 2) * density);
        this.startIndex = 0;
        this.sampleRate = 22050;
        this.minValue = 0;
        // Half of sampleRate, so the vertical axis covers 0 up to 11025.
        this.valueRange = 22050 * 0.5f;
        this.span = 10000.0f;
        this.offset = 0;
        setSize(viewWidth, viewHeight);
    }

    private void rebuild() {


        computeIndexRanges();

        layout = new AxisLabels(this);
    }

    /**
     * Entry y is the cell at y pixels above viewport.bottom, so entry 0 is the cell at minValue.
     */
    private int[] computeRowValues() {
        int height = viewport.height();
        int outputSize = height;
        int[] result = new int[outputSize];
        for (int y = 0; y < outputSize; y++) {
            float valueF = yToValue(viewport.bottom - y);
            int value = TimeScale.positionToCell(valueF);
            result[y] = value;
        }
        return result;
    }

    /**
     * Entry i of rowValues is i pixels above the bottom. The first occurrence is recorded when the
     * cell changes, and the last occurrence is overwritten on every match. For example, a cell on
     * rows 10..14 with bottom 500 ends with firstIndices 490 and lastIndices 486.
     */
    private void computeIndexRanges() {
        int[] rowValues = computeRowValues();
        // With a zero-height viewport the arrays and the top and bottom rows keep their earlier
        // values, or stay null before the first layout.
        if (rowValues.length == 0) {
            return;
        }
        topRow = rowValues[0];
        bottomRow = rowValues[rowValues.length - 1];
        firstIndices = new int[128];
        lastIndices = new int[128];

        //Scan image bottom to top set first and last occurrences for each cell into arrays
        int last = -1;
        for (int i = 0; i < rowValues.length; i++) {
            int value = rowValues[i];
            if (value != last && value >= 0 && value < firstIndices.length) {
                firstIndices[value] = i;
                last = value;
            }
            if (value >= 0 && value < lastIndices.length) {
                lastIndices[value] = i;
            }
        }

        //Fill gaps
        for (int i = 1; i < firstIndices.length; i++) {
            if (firstIndices[i] < firstIndices[i-1]) {
                firstIndices[i] = firstIndices[i-1];
            }
        }
        for (int i = 1; i < lastIndices.length; i++) {
            if (lastIndices[i] < lastIndices[i-1]) {
                lastIndices[i] = lastIndices[i-1];
            }
        }

        //Reverse indices
        for (int i = 0; i < lastIndices.length; i++) {
            firstIndices[i] = viewport.bottom - firstIndices[i];
            lastIndices[i] = viewport.bottom - lastIndices[i];
        }
    }

    public int getFirstVisible() {
        return firstVisible;
    }

    /**
     * Returns left offset in samples
     *
     * @return the offset in samples
     */
    public int getOffsetSamples() {
        return (int) (offset / TimeScale.millisPerFrame());
    }

    /**
     * Visible span in samples
     *
     * @return the visible span in samples
     */
    public float getSpanSamples() {
        return span / TimeScale.millisPerFrame();
    }

    public float getBottom() {
        return viewport.bottom;
    }

    public float getLeft() {
        return viewport.left;
    }

    public float getTop() {
        return viewport.top;
    }

    public int getTopRow() {
        return topRow;
    }

    public int[] getFirstIndices() {
        return firstIndices;
    }

    @Override
    public float getLabelSize() {
        return viewport.width();
    }

    @Override
    public String getUnitsSmall() {
        return "Hz";
    }

    @Override
    public int valueToY(float value) {
        return (int) valueToExactY(value);
    }

    @Override
    public String getUnitsMedium() {
        return "KHz";
    }

    @Override
    public float getTextSize() {
        return padding;
    }

    @Override
    public float getRangeStart() {
        return offset;
    }

    @Override
    public int valueToX(float value) {
        return (int) freqToX(value);
    }

    @Override
    public float getRangeEnd() {
        return offset + span;
    }

    /**
     * The axis receives the range reversed: getMin is the top of the value range and getMax its
     * bottom.
     */
    @Override
    public float getMin() {
        return minValue + valueRange;
    }

    @Override
    public String getUnitsLarge() {
        return "MHz";
    }

    @Override
    public float getMax() {
        return minValue;
    }

    @Override
    public AxisMetrics getMetrics() {
        return metrics;
    }

    @Override
    public String getUnit() {
        return "s";
    }

    /**
     * The newest column, index sampleCount, has time 0 and lands at viewport.right when offset is
     * 0. For example, with millisPerFrame 10, sampleCount 999 and index 499, the value is 5000;
     * with span 10000 that puts it half the width left of the right edge.
     */
    public float indexToX(int index) {
        float value = (sampleCount - index) * TimeScale.millisPerFrame();
        return freqToX(value);
    }

    /**
     * offset maps to the right edge and offset plus span to the left edge; it returns 0 when span
     * is 0 to avoid dividing by zero.
     */
    public float freqToX(float value) {
        if (span == 0) {
            return 0;
        }
        return viewport.right - viewport.width() * ((value - offset) / span);
    }

    /**
     * Inverse of valueToExactY: the bottom edge gives minValue and the top edge gives minValue
     * plus valueRange.
     */
    public float yToValue(float y) {
        if (viewport.height() == 0) {
            return 0;
        }
        return minValue + valueRange * ((viewport.bottom - y) / viewport.height());
    }

    public float valueToExactY(float value) {
        if (valueRange == 0) {
            return 0;
        }
        return viewport.bottom - viewport.height() * ((value - minValue) / valueRange);
    }

    public void reset() {
        offset = 0;
        rebuild();
    }

    /**
     * Stores the index of the newest column, then sets the window to span samples ending there,
     * shifted back by the offset. For example, count 1000 with a span of 500 samples gives
     * 500..999, and an offset of 100 samples gives 400..899. lastVisible becomes -1 when nothing
     * is visible.
     */
    public void setSampleCount(int sampleCount) {
        this.sampleCount = sampleCount - 1;
        int visibleCount = (int) (getSpanSamples());
        lastVisible = this.sampleCount;
        firstVisible = Math.max(0, (lastVisible + 1 - (int) visibleCount));

        firstVisible -= getOffsetSamples();
        lastVisible -= getOffsetSamples();

        if (lastVisible < -1) {
            lastVisible = -1;
        }
        if (firstVisible < 0) {
            firstVisible = 0;
        }
    }

    public void setSize(int width, int height) {
        this.tickWidth = (int) (width * 0.01f);
        this.viewWidth = width;
        this.viewHeight = height;

        // The viewport starts after the measured label width and ends at 92% of the view width.
        viewport.left = AxisMath.measureLabelWidth(padding, this.metrics.getMaxLabelWidth());
        viewport.right = (int) (viewWidth * 0.92f);

        viewport.top = padding * 2;
        viewport.bottom = height - padding * 2;
        // When the padding is too large for the height, the viewport falls back to start at 5% of
        // the height and run for 88% of it.
        if (viewport.top > viewport.bottom) {
            viewport.top = (int) (viewHeight * 0.05f);
            viewport.bottom = (int) (viewHeight * 0.88f) + viewport.top;
        }

        rebuild();
    }

    public int getBottomRow() {
        return bottomRow;
    }

    public int[] getLastIndices() {
        return lastIndices;
    }

    public int getLastVisible() {
        return lastVisible;
    }
}
