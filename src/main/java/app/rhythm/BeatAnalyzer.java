/*
 * Finds the rhythm region of a segment in two stages. The constructor scores bins 0–127 over the
 * segment's frames and keeps bestBin, the first bin at or below the strongest one whose score
 * falls under a tenth of the top score. analyze runs a PeakTracker over a per-frame signal and
 * prunes weak peaks. It then merges the rest into a PeakList, keeps the best range as primary and
 * its longest peak as dominant, and trims primary into secondary, whose peaks receive the mean
 * energy over their frames.
 */
package app.rhythm;

import audio.processing.TimeScale;
import spectrum.SpectrumData;
import util.collections.ListArrays;
import util.stats.Stats;

public class BeatAnalyzer {
    public final int maxBin = 127;
    public final int bestBin;
    public PeakSegment dominant;
    public PeakList primary;
    public PeakList secondary;

    /**
     * Weights the peak magnitude by count and adds the sum; count 2, max 10 and total 150 give
     * 170.
     */
    private static long accumulate(long total, long maxFrequency, long count) {
        return count * maxFrequency + total;
    }

    private static long[] buildScores(Segment segment, SpectrumData data) {
        long[] result = new long[128];
        int frameCount = segment.end - segment.start;
        // count rises by one per 20 frames of span: end − start = 39 gives 39 / 20 + 1 = 2. The
        // frame loop is inclusive, so it reads end − start + 1 frames.
        int count = frameCount / 20 + 1;
        for (int bin = 0; bin < 128; bin++) {
            long total = 0L;
            int maxValue = 0;
            for (int frameIndex = segment.start; frameIndex <= segment.end; frameIndex++) {
                int value = data.frame(frameIndex).magnitudes[bin];
                if (value > maxValue) {
                    maxValue = value;
                }
                total = total + value;
            }
            result[bin] = accumulate(total, maxValue, count);
        }
        return result;
    }

    private PeakSegment pickLargest(PeakList list) {
        PeakSegment result = null;
        int largest = -1;
        for (PeakSegment peak : list.peaks) {
            int length = peak.length();
            // Strict comparison keeps the first of equal-length peaks; an empty list yields null.
            if (length > largest) {
                result = peak;
                largest = length;
            }
        }
        return result;
    }

    private int findBestBin(Segment segment, SpectrumData data) {
        long[] scores = buildScores(segment, data);
        int peakIndex = Stats.argMaxLong(scores);
        long threshold = (long) (scores[peakIndex] * 0.1f);
        int minIndex = Math.min(peakIndex, TimeScale.positionToCell(2000.0f));
        // Walks down from the lower of the peak bin and the 2000.0f cell, returning the first bin
        // under the threshold; bin 0 is never tested, and 0 is returned when no bin qualifies.
        for (int bestIndex = minIndex; bestIndex > 0; bestIndex--) {
            if (scores[bestIndex] < threshold) {
                return bestIndex;
            }
        }
        return 0;
    }

    public BeatAnalyzer(Segment segment, SpectrumData data) {
        this.bestBin = findBestBin(segment, data);
    }

    public void analyze(float[] values, float[] energy) {
        PeakTracker tracker = new PeakTracker(0.0f, 0.0f, 3.5f, 2.5f, 0.0f, true);
        tracker.processAll(values);
        tracker.removeAbove(tracker.globalMax * 0.2f);
        if (tracker.peakValues.size() > 0) {
            float[] peaks = ListArrays.toFloatArray(tracker.peakValues);
            float[] troughs = ListArrays.toFloatArray(tracker.troughValues);
            // The cut-off is a quarter of the mean peak plus the mean trough: a mean peak of 8 and
            // a mean trough of 1 give 3, and removeBelow then merges peaks across any trough above
            // 3.
            float threshold = Stats.mean(peaks) / 4;
            if (tracker.troughValues.size() > 0) {
                threshold = threshold + Stats.mean(troughs);
            }
            tracker.removeBelow(threshold);
        }
        PeakList list = new PeakList(tracker, values);
        list.mergeCloseGaps(2);
        list.mergeSimilarGaps(8, 4.0f);
        this.primary = RangeSelector.selectBestRange(list);
        this.dominant = pickLargest(this.primary);
        this.secondary = this.primary.trimBounds(0.5f, values);
        for (PeakSegment peak : this.secondary.peaks) {
            float sum = 0.0f;
            float count = 0.0f;
            for (int index = peak.start; index <= peak.end; index++) {
                sum += energy[index];
                count += 1.0f;
            }
            if (count > 0.0f) {
                peak.segmentAverage = sum / count;
            }
        }
    }
}
