/*
 * Keeps a shared 128-bin noise baseline, reached through a lazily created single instance. update
 * estimates a baseline from the quietest frames of a range, blends it into the stored one, and
 * smooths it with a window that widens toward higher bins. subtractThreshold removes a fraction of
 * a frame's peak plus a scaled baseline from each bin, and averageLevel reports the baseline's
 * scaled total.
 */
package app.rhythm;

import app.ranking.Thresholds;
import app.recorder.AppSettings;
import spectrum.SpectrumData;
import util.stats.Stats;

public class SignalSmoother {
    public float[] filteredLow;
    public float[] filteredHigh;
    public static float noiseScale = 10f;
    public float[] baseline = new float[128];
    public float thresholdRatio = 0.02f;
    public float blendFactor = 1.0f;
    private static SignalSmoother instance;

    private static float[] sumSpectra(SpectrumData data, int startFrame, int endFrame) {
        int count = endFrame + 1 - startFrame;
        float[] result = new float[count];
        for (int i = startFrame; i <= endFrame; i++) {
            int[] levels = data.frame(i).levels;
            for (int j = 0; j < 128; j++) {
                result[i - startFrame] += levels[j];
            }
        }
        return result;
    }

    private float windowAverage(float[] values, int center, int radius) {
        float sum = 0.0f;
        float count = 0.0f;
        // Indices outside the array are skipped, so edge windows average fewer values: center 0
        // with radius 2 averages indices 0–2.
        for (int i = center - radius; i <= center + radius; i++) {
            if (i >= 0 && i < values.length) {
                sum += values[i];
                count += 1.0f;
            }
        }
        if (count > 0.0f) {
            sum = sum / count;
        }
        return sum;
    }

    private int bucketIndex(int bin, int total) {
        // Bins below 5% of total get radius 0, and each further 5% adds one up to 5: of 128 bins,
        // 0–6 get 0, 7–12 get 1, 13–19 get 2, 20–25 get 3, 26–31 get 4 and 32 onward get 5.
        double fraction = (float) bin / total;
        if (fraction < 0.05) {
            return 0;
        }
        if (fraction < 0.1) {
            return 1;
        }
        if (fraction < 0.15) {
            return 2;
        }
        if (fraction < 0.2) {
            return 3;
        }
        return fraction < 0.25 ? 4 : 5;
    }

    private SignalSmoother() {
    }

    public static SignalSmoother getInstance() {
        if (instance == null) {
            instance = new SignalSmoother();
        }
        return instance;
    }

    public void subtractThreshold(int[] source, int[] target) {
        int peak = 0;
        for (int i = 0; i < 128; i++) {
            int value = source[i];
            if (value > peak) {
                peak = value;
            }
        }
        // With a peak of 1000 and thresholdRatio 0.02 the cut is 20; a bin with baseline 3 loses
        // 30 more, and results below 0 become 0.
        int cut = (int) (thresholdRatio * peak);
        for (int i = 0; i < 128; i++) {
            target[i] = source[i] - cut;
            if (baseline != null && baseline[i] > 0.0f) {
                target[i] = (int) (target[i] - noiseScale * baseline[i]);
            }
            if (target[i] < 0) {
                target[i] = 0;
            }
        }
    }

    public float averageLevel() {
        float scale = Thresholds.minScore();
        if (AppSettings.recording.hasSource()) {
            scale = 10f;
        }
        return Stats.sum(baseline) * scale;
    }

    public Boolean isFlat() {
        return AppSettings.offset == 0.0f;
    }

    /**
     * Blends the averaged spectrum of the quiet frames into the baseline. */
    public void update(SpectrumData data, int startFrame, int endFrame, float alpha) {
        int frameCount = endFrame + 1 - startFrame;
        if (frameCount <= 0) {
            return;
        }
        filteredLow = new float[frameCount];
        filteredHigh = new float[frameCount];
        float[] sums = sumSpectra(data, startFrame, endFrame);
        // Frames with a positive total below this cut-off count as quiet; the cut-off is
        // Stats.percentile(sums, 2) when the recording has a source and Stats.decile otherwise.
        float cutoff = AppSettings.recording.hasSource() ? Stats.percentile(sums, 2) : Stats.decile(sums);
        float[] accumulator = new float[128];
        int lowCount = 0;
        for (int i = 0; i < frameCount; i++) {
            float value = sums[i];
            if (value > 0.0f && value < cutoff) {
                lowCount++;
                int[] levels = data.frame(startFrame + i).levels;
                for (int j = 0; j < 128; j++) {
                    accumulator[j] += levels[j];
                }
            }
        }
        if (lowCount > 0) {
            for (int j = 0; j < 128; j++) {
                accumulator[j] /= lowCount;
            }
        }
        // Scale each bin's distance from 1 by the blend factor
        for (int i = 0; i < 128; i++) {
            // blendFactor 1 leaves values unchanged; 0.5 would turn 5 into 3.
            accumulator[i] = (accumulator[i] - 1.0f) * blendFactor + 1.0f;
        }
        float oldTotal = Stats.sum(baseline);
        float newTotal = Stats.sum(accumulator);
        for (int i = 0; i < 128; i++) {
            // Empty bins, and every bin when alpha is 1, take the new estimate outright.
            if (baseline[i] == 0.0f) {
                baseline[i] = accumulator[i];
            } else if (alpha == 1.0f) {
                baseline[i] = accumulator[i];
            } else {
                float ratio = alpha;
                // A smaller new total gives the estimate weight 0.9: baseline 10 and estimate 4
                // give 0.1 × 10 + 0.9 × 4 = 4.6.
                if (newTotal < oldTotal) {
                    ratio = 0.9f;
                }
                baseline[i] = (1.0f - ratio) * baseline[i] + ratio * accumulator[i];
            }
        }
        for (int i = 0; i < 128; i++) {
            // Smoothing runs in place, so bin i averages lower neighbours that are already
            // smoothed.
            baseline[i] = windowAverage(baseline, i, bucketIndex(i, 128));
        }
    }
}
