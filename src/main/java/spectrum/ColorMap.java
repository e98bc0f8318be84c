/*
 * Turns a spectrum value into one of ten colors by counting how many of nine rising thresholds it
 * reaches. The thresholds grow geometrically from a base gain, and the colors come from
 * ColorTheme. updateScale may pick a new gain, write it back to AppSettings.gain and rebuild both
 * arrays.
 */
package spectrum;

import android.content.Context;

import app.recorder.AppSettings;
import app.recorder.FeatureFlags;
import spectrum.SpectrumColumn;
import spectrum.SpectrumData;
import util.stats.Stats;

/**
 * ColorMap
 *  Maps FFT bin magnitudes to colors.
 */

public class ColorMap {

    /**
     * colors[0] is the background, used for values below thresholds[0]; colors[9] is used for
     * values at or above thresholds[8].
     */
    private int[] thresholds = new int[9];
    private int[] colors = new int[10];

    /**
     * Gate for rebuilding the scale: maxIndex must pass this value before the column medians are
     * sampled again.
     */
    private int nextUpdate = STEP;

    private static final int STEP = 1024;

    public ColorMap(Context context) {
        buildPalette(context, AppSettings.gain);
    }

    private void buildPalette(Context context, float min) {

        float x = min * 10.0f;
        // The ratio between thresholds: smoothing 4 gives 1 + 6/3 = 3, so a gain of 1 gives
        // thresholds 10, 30, 90 and so on.
        float step = 1 + (10.0f - AppSettings.smoothing) / 3.0f;
        colors[0] = ColorTheme.getInstance().getBackgroundColor();

        for (int i = 1; i < 10; i++) {
            thresholds[i - 1] = (int) x;
            x = x * step;
            // The intensity rises as i/9 of 255, from 28 for i = 1 up to 255 for i = 9.
            colors[i] = ColorTheme.getInstance().getColor((int)((float)i / 9.0f * (float)0xFF));
        }
    }

    /**
     * Returns true only when maxIndex passes nextUpdate, then moves the gate 1024 columns beyond
     * it, so the medians are sampled at most once per 1024 new columns.
     */
    private boolean shouldRebuild(int maxIndex) {

        if (maxIndex > nextUpdate) {
            nextUpdate = maxIndex + STEP;
            return true;
        }
        return false;
    }

    /**
     * Linear scan over the thresholds: with thresholds 10, 30, 90, a value of 50 passes two of
     * them and gets colors[2].
     */
    public int colorFor(int value) {

        int colorIndex = 0;

        for (int i = 0; i < 9; i++) {
            if (value < thresholds[i]) {
                break;
            } else {
                colorIndex++;
            }
        }

        return colors[colorIndex];
    }

    public void updateScale(Context context, SpectrumData source, int minIndex, int maxIndex) {
        float minGain = AppSettings.gain;
        if (!FeatureFlags.isTesting()) {
            minGain = 1;
        } else  if (AppSettings.offset > 0) {
            minGain = AppSettings.offset;
        } else if (shouldRebuild(maxIndex)) {
            float sum = 0;
            int used = 0;
            // About 16 columns are sampled across the range; for example, 0..1000 gives step 63
            // and samples columns 0, 63, … 945.
            int step = (maxIndex - minIndex) / 16 + 1;
            for (int i = minIndex; i <= maxIndex; i += step) {
                SpectrumColumn column = source.getColumn(i);
                float median = Stats.medianNonZero(column.scaledValues);
                if (median > 0) {
                    sum+= median;
                    used++;
                }
            }
            if (used > 0) {
                minGain = sum / used;
            }
        }
        // Exact float comparison: the palette is rebuilt only when the chosen gain differs from
        // the stored one.
        if (minGain != AppSettings.gain) {
            AppSettings.gain = minGain;
            buildPalette(context, minGain);
        }
    }

}
