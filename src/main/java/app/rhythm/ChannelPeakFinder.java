/*
 * Picks the strongest frequency bins inside the primary range found by a BeatAnalyzer and builds
 * one PeakTracker per bin. The range's first and last indices are offsets from the segment's start
 * frame. Bins from bestBin to maxBin are summed over those frames, and bins whose total exceeds a
 * third of the largest are kept. Each kept bin gets a tracker over a five-frame running sum, and
 * its total becomes its entry in peakScores.
 */
package app.rhythm;

import spectrum.SpectrumData;
import java.util.ArrayList;
import java.util.Arrays;
import util.collections.IndexComparator;
import util.collections.ListArrays;
import util.stats.Stats;

public class ChannelPeakFinder {
    public PeakTracker[] trackers;
    public float[] peakScores;
    public long[] channelTotals;
    public int[] binStarts;

    public ChannelPeakFinder(Segment segment, BeatAnalyzer analyzer, SpectrumData spectrumData) {
        int startFrame = segment.start + analyzer.primary.firstIndex();
        int endFrame = segment.start + analyzer.primary.lastIndex();
        channelTotals = sumColumns(spectrumData, startFrame, endFrame, analyzer.bestBin,
                analyzer.maxBin);
        binStarts = selectTopBins(channelTotals);
        buildTrackers(spectrumData, startFrame, endFrame, channelTotals, binStarts);
    }

    private void buildTrackers(SpectrumData spectrumData, int startFrame,
                               int endFrame, long[] channelTotals, int[] binStarts) {
        int trackerCount = binStarts.length;
        // When no bin passes the cut-off, for example when every total is 0, trackers and
        // peakScores stay null.
        if (trackerCount < 1) {
            return;
        }
        trackers = new PeakTracker[trackerCount];
        peakScores = new float[trackerCount];
        int frameCount = endFrame - startFrame + 1;
        for (int trackerIndex = 0; trackerIndex < trackerCount; trackerIndex++) {
            trackers[trackerIndex] = buildTracker(spectrumData, startFrame, frameCount,
                    binStarts[trackerIndex]);
            peakScores[trackerIndex] = channelTotals[binStarts[trackerIndex]];
        }
    }

    private PeakTracker buildTracker(SpectrumData data, int startFrame,
                                     int frameCount, int bin) {
        int availableFrames = data.lastIndex();
        float[] values = new float[frameCount];
        for (int i = 0; i < frameCount; i++) {
            for (int j = 0; j < 5; j++) {
                // Each value sums five frames from startFrame + i and skips frames past
                // data.lastIndex(): with lastIndex 100, the value whose first frame is 98 sums
                // only frames 98–100.
                int frameIndex = startFrame + i + j;
                if (frameIndex <= availableFrames) {
                    values[i] += data.frame(frameIndex).magnitudes[bin];
                }
            }
        }
        // Peaks below a third of the largest summed value are not recorded; removeAbove then drops
        // peaks that rise less than a tenth of globalMax from a neighbouring trough.
        PeakTracker result = new PeakTracker(0.0f, Stats.max(values) / 3, 5.0f, 5.0f, 0.0f, false);
        result.processAll(values);
        result.removeAbove(result.globalMax * 0.1f);
        return result;
    }

    private long[] sumColumns(SpectrumData data, int startFrame, int endFrame,
                                   int firstBin, int lastBin) {
        long[] result = new long[128];
        for (int bin = firstBin; bin <= lastBin; bin++) {
            for (int frame = startFrame; frame <= endFrame; frame++) {
                result[bin] += data.frame(frame).magnitudes[bin];
            }
        }
        return result;
    }

    private int[] selectTopBins(long[] values) {
        ArrayList<Integer> selected = new ArrayList<>();
        // The cut-off is a third of the largest total: with a largest total of 300, a bin of 150
        // is kept and a bin of 100 is not.
        long cutoff = Stats.maxLong(values) / 3L;
        IndexComparator comparator = new IndexComparator(values);
        Integer[] order = comparator.indices();
        Arrays.sort(order, comparator);
        // The scan starts at the end of the sorted order and stops at the first total at or below
        // the cut-off.
        for (int i = values.length - 1; i >= 0; i--) {
            int index = order[i];
            if (values[index] <= cutoff) {
                break;
            }
            selected.add(index);
        }
        return ListArrays.toIntArray(selected);
    }
}
