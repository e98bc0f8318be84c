/*
 * Static helpers that choose a round tick step for a range, enumerate ticks at that step and
 * measure a sample label's pixel width.
 */
package axis;

import android.graphics.Paint;

import java.util.ArrayList;

public class AxisMath {

    // Find a "nice" step cf overall range and density
    public static float niceStep( float min, float max, int maxLabels) {
        // Example: 0 to 4700 with 10 labels gives 470, magnitude 100, normalized 4.7, so the step
        // is 500; normalized values below 2 round up to 2, so a step of one times the magnitude
        // never results.
        float range = (max - min) / maxLabels;
        float magnitude = (float) Math.pow( 10, (int) Math.floor(Math.log10(range)) );
        float normalized = range / magnitude;

        float nice;
        if      (normalized < 2.0f) nice = 2.0f;
        else if (normalized < 5.0f) nice = 5.0f;
        else                        nice = 10.0f;

        return nice * magnitude;
    }


    // Round value up to next multiple
    public static float snapToMultiple(float value, float step ) {
        float result = value / step;
        // The gap to the next whole multiple is added back: 730 with step 500 becomes 1000, -730
        // becomes -500, and exact multiples stay put.
        float snapped = (float) Math.ceil(result) - result;
        return value + step * snapped;
    }

    // Enumerate tick positions [ min .. max > at step interval
    public static ArrayList<Float> getTicks(float min, float max, float step ) {
        ArrayList<Float> ticks = new ArrayList<>();
        float tick = snapToMultiple(min, step);
        if (step == 0.0f) {
            ticks.add( tick );
        } else while (tick <= max) {
            ticks.add( tick );
            tick += step;
        }
        return ticks;
    }

    // For spacing measure label ("0000 Hz") + padding
    public static int measureLabelWidth(float textSize, int padding) {
        Paint paint = new Paint();
        paint.setTextSize( textSize );
        int labelWidth = (int) paint.measureText( "0000 Hz" );
        return labelWidth + padding;
    }
}
