/*
 * Builds tick positions and label text for an x axis and a y value axis from an AxisSource,
 * filling four parallel public arrays in the constructor. For x, it measures how many worst-case
 * labels fit the axis length, lets AxisMath pick a round step and enumerate ticks, maps each tick
 * with valueToX and prints it in thousandths of the source value. For y, it takes the metrics'
 * default count, maps ticks with valueToY and scales the text to small, medium or large units
 * chosen by the step.
 */
package axis;

import android.graphics.Paint;

import app.recorder.AppSettings;

import java.util.ArrayList;

public class AxisLabels {
    private String unitSuffix;
    /**
     * labelOffsets[i] is the x pixel of labels[i], and valueOffsets and valueLabels pair up the
     * same way along y; each computation replaces the arrays whole.
     */
    public int[]    labelOffsets;
    public String[] labels;
    public int[]    valueOffsets;
    public String[] valueLabels;
    /**
     * formatValueLabel overwrites these and unitSuffix on every call, so after construction they
     * describe only the last value tick formatted.
     */
    private boolean inMillions,inThousands;

    public enum GridMode {
        NONE, HORIZ, VERT, BOTH
    }

    public AxisLabels(AxisSource axis) {
        this.computeLabels(axis);
        this.computeValueLabels(axis);
    }

    // Value is divided by 1000 before formatting; precision follows the step
    private String formatLabel(AxisSource axis, float value, float step, boolean absolute ) {
        // Precision grows as the step shrinks because the value is shown divided by 1000: step 250
        // selects "%.1f", so 1500 prints as 1.5 plus the unit, while step 5000 keeps "%.0f".
        String resolution = "%.0f";
        if (step < 1000) {
            resolution = "%.1f";
        }
        if (step < 100) {
            resolution = "%.2f";
        }
        if (step < 10) {
            resolution = "%.3f";
        }
        // With absolute set, every nonzero value gets a leading minus; zero never gets one.
        return (absolute && value != 0.0f ? "-" : "")
                + String.format(resolution, (value / 1000.0f)) + " " + axis.getUnit();
    }

    private String formatValueLabel(AxisSource axis, float value, float step ) {
        String strength = this.formatPattern(step);
        inThousands = false;
        inMillions = false;
        unitSuffix = "";

        // The step, not the value, picks the scale, so all ticks of one axis share a unit: step
        // 2000 with value 4000 takes the medium branch and prints 4 plus getUnitsMedium().
        if (step < 1000.0f) {
            unitSuffix = " " + axis.getUnitsSmall();
            return String.format( strength, value ) + unitSuffix;
        } else
        if (step < 1_000_000.0f) {
            inThousands = true;
            unitSuffix = " " + axis.getUnitsMedium();
            return String.format( strength, value / 1000.0f ) + unitSuffix;
        } else {
            inMillions = true;
            unitSuffix = " " + axis.getUnitsLarge();
            return String.format( strength, value / 1_000_000.0f ) + unitSuffix;
        }

    }

    private int computeMaxLabelCount(AxisSource axis) {
        AxisMetrics computer = axis.getMetrics();
        final int maxLabels = computer.getFallbackCount();
        Paint paint = new Paint();
        paint.setTextSize( axis.getTextSize() );
        String maxSizeFloat = "-0.000 s-"; // worst case: negative, 3 decimals, units, spaces
        float maxMeasuredWidth = paint.measureText( maxSizeFloat );
        // A width of zero or less, as with a zero text size, falls back to the metrics' fallback
        // count instead of dividing by it; otherwise the count is how many worst-case labels fit
        // in getLabelSize, truncated.
        if (maxMeasuredWidth > 0.0f) {
            return (int) (axis.getLabelSize() / maxMeasuredWidth);
        } else return maxLabels;
    }

    private void computeLabels(AxisSource axis) {
        // Realtime layout is used while the recording has no source; otherwise the range is laid
        // out as fixed values.
        if (!AppSettings.recording.hasSource())
            computeRealtimeLabels( axis );
        else computeStaticLabels( axis );
    }

    private void computeStaticLabels(AxisSource axis) {
        float min = axis.getRangeStart();
        float max = axis.getRangeEnd();

        // Handle zero-range
        if (Math.abs( min - max ) < 1e-5f) {
            // Widening by half a unit on each side gives niceStep a nonzero range, whose log10
            // would otherwise be undefined; min = max = 3 becomes 2.5 to 3.5.
            min -= 0.5f;
            max += 0.5f;
        }

        int maxLabels = computeMaxLabelCount( axis );
        float step = AxisMath.niceStep( min, max, maxLabels);
        ArrayList<Float> positions = AxisMath.getTicks( min, max, step );
        this.labelOffsets = new int  [positions.size()];
        this.labels       = new String[positions.size()];

        for ( int i = 0; i < positions.size(); i++) {
            labelOffsets [i] = axis.valueToX(positions.get(i));
            labels [i] = formatLabel( axis, positions.get( i ), step, true );
        }
    }

    private void computeRealtimeLabels(AxisSource axis) {
        long nowMillis = AppSettings.getDuration();
        float now = nowMillis;

        // Ticks are measured back from the current time
        float start = axis.getRangeStart();
        // Example: now 10000 with range 0 to 5000 gives ticks over 5000 to 10000.
        float min = now - axis.getRangeEnd();
        float max = now - start;

        // Handle zero-range
        if (Math.abs( min - max ) < 1e-5f) {
            min -= 0.5f;
            max += 0.5f;
        }

        int maxLabels = computeMaxLabelCount( axis );
        float step = AxisMath.niceStep( min, max, maxLabels );
        ArrayList<Float> positions = AxisMath.getTicks( min, max, step );
        this.labelOffsets = new int  [positions.size()];
        this.labels       = new String[positions.size()];

        for ( int i = 0; i < positions.size(); i++) {
            // The pixel position uses the tick's distance back from now while the text shows the
            // tick itself: at now 10000, tick 6000 is drawn at valueToX(4000) and labelled from
            // 6000.
            labelOffsets [i] = axis.valueToX(now - positions.get(i));
            labels [i] = formatLabel( axis, positions.get( i ), step, false );
        }
    }

    private String formatPattern( float step ) {
        // Steps of 1 and above print as grouped integers; below that, each tenfold drop adds a
        // decimal, so step 0.05 yields "%.2f".
        String pattern = "%,.0f";
        if (step < 0.01) pattern = "%.3f";
        else
        if (step < 0.10) pattern = "%.2f";
        else
        if (step < 1.00) pattern = "%.1f";
        return pattern;
    }

    private void computeValueLabels(AxisSource axis) {
        float min = axis.getMax();
        float max = axis.getMin();

        // Handle zero-range
        if (min == max) {
            min -= 0.5f;
            max += 0.5f;
        }

        // The y axis takes the metrics' default count rather than measuring label width.
        float step = AxisMath.niceStep( min, max, axis.getMetrics().getDefaultCount() );
        ArrayList<Float> positions = AxisMath.getTicks( min, max, step );
        this.valueOffsets = new int  [positions.size()];
        this.valueLabels       = new String[positions.size()];

        for ( int i = 0; i < positions.size(); i++) {
            valueOffsets [i] = axis.valueToY(positions.get(i));
            valueLabels [i] = formatValueLabel( axis, positions.get( i ), step );
        }
    }
}
