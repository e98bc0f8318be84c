/*
 * Finds alternating peaks and troughs in a sampled signal. process shifts each sample into a
 * three-sample window and judges the middle one. It becomes a candidate peak when it is a strict
 * local maximum above the held trough times fallFraction, or a candidate trough when it is a local
 * minimum below the held peak divided by riseSpan. A candidate is recorded only when the opposite
 * kind is next seen, so the two lists grow in turn. processAll then settles the last candidates
 * and trims troughs at both ends, and removeAbove and removeBelow prune by height.
 */
package app.rhythm;

import java.util.ArrayList;

public class PeakTracker {
    private int peakIndex;
    private int troughIndex;
    private float peakValue;
    private float prevSample;
    private float prevPrevSample;
    private float lastSample;
    private boolean hasPeak = false;
    private boolean pendingPeak = false;
    private boolean requireRise = false;
    private boolean pendingTrough = false;
    public int globalMaxIndex;
    public float globalMax;
    public ArrayList<Integer> peakIndices = new ArrayList<>();
    public ArrayList<Float> peakValues = new ArrayList<>();
    public ArrayList<Integer> troughIndices = new ArrayList<>();
    public ArrayList<Float> troughValues = new ArrayList<>();
    /**
     * minRise is the least trough value commitTrough records; minPeakHeight is the least peak
     * value commitPeak records.
     */
    private float minRise;
    private float minPeakHeight;
    private float fallFraction;
    private float riseSpan;
    private float troughValue;

    public PeakTracker(float minRise, float minPeakHeight,
                float fallFraction, float riseSpan,
                float troughValue, boolean requireRise) {
        this.minRise = minRise;
        this.minPeakHeight = minPeakHeight;
        this.fallFraction = fallFraction;
        this.riseSpan = riseSpan;
        this.troughValue = troughValue;
        // Nothing shown clears hasPeak, so process keeps troughValue at the first sample and the
        // constructor's value serves as the starting trough.
        this.hasPeak = true;
        this.requireRise = requireRise;
    }

    private void trimTail() {
        if (peakValues.size() <= 0 || troughValues.size() <= 0) {
            return;
        }
        int lastPeak = peakValues.size() - 1;
        int lastTrough = troughValues.size() - 1;
        if (peakIndices.get(lastPeak).intValue() < troughIndices.get(lastTrough).intValue()) {
            troughValues.remove(lastTrough);
            troughIndices.remove(lastTrough);
        }
    }

    private void finishPass() {
        checkPeak();
        checkTrough();
        // The trims run after the final commits so troughs sit only between peaks; removeAbove and
        // removeBelow treat trough i as the one between peak i and peak i + 1.
        trimHead();
        trimTail();
    }

    private int findFirstBelow(float minRange) {
        for (int i = 0; i < peakValues.size(); i++) {
            float lowBefore = 0.0f;
            float lowAfter = 0.0f;
            // The first and last peaks measure against 0 on their open side; a single peak has
            // both ranges equal to its own value.
            if (i > 0) {
                lowBefore = troughValues.get(i - 1).floatValue();
            }
            if (i < peakValues.size() - 1) {
                lowAfter = troughValues.get(i).floatValue();
            }
            float rangeBefore = peakValues.get(i).floatValue() - lowBefore;
            float rangeAfter = peakValues.get(i).floatValue() - lowAfter;
            // With peak 10, troughs 8 and 2 and minRange 3, the rise of 2 from the left trough is
            // too small, so this peak is returned.
            if (rangeBefore < minRange || rangeAfter < minRange) {
                return i;
            }
        }
        return -1;
    }

    private int findFirstAbove(float maxRange) {
        for (int i = 0; i < troughValues.size(); i++) {
            if (troughValues.get(i).floatValue() > maxRange) {
                return i;
            }
        }
        return -1;
    }

    private boolean isRising() {
        // With a held trough of 2 and fallFraction 3.5, a local maximum must exceed 7 to count.
        if (aboveLow() && !(prevSample <= troughValue * fallFraction)) {
            return true;
        }
        return false;
    }

    private boolean isFalling() {
        // With a held peak of 10 and riseSpan 2.5, a local minimum must be below 4.
        if (belowHigh() && !(prevSample >= peakValue / riseSpan)) {
            return true;
        }
        return false;
    }

    private boolean aboveLow() {
        if (!(prevSample <= prevPrevSample) && !(prevSample <= lastSample)) {
            return true;
        }
        return false;
    }

    private boolean belowHigh() {
        // The middle sample must be below the earlier sample and no higher than the later one, so
        // on a flat bottom only its first sample qualifies.
        if (!(prevSample >= prevPrevSample) && !(prevSample > lastSample)) {
            return true;
        }
        return false;
    }

    private void trimHead() {
        if (peakValues.size() > 0 && troughValues.size() > 0 && peakIndices.get(0).intValue() > troughIndices.get(0).intValue()) {
            troughValues.remove(0);
            troughIndices.remove(0);
        }
    }

    public void removeBelow(float minRange) {
        while (true) {
            int index = findFirstAbove(minRange);
            if (index != -1) {
                // Drop the lower of the two peaks around the trough
                int peak = index + 1;
                // On equal heights the later peak, index + 1, is removed; for example, peaks 9 and
                // 5 around trough 4 with minRange 3 lose the 5 and the trough.
                if (peakValues.get(peak).floatValue() > peakValues.get(index).floatValue()) {
                    peak = index;
                }
                peakValues.remove(peak);
                peakIndices.remove(peak);
                if (troughValues.size() > index) {
                    troughValues.remove(index);
                }
                if (troughIndices.size() > index) {
                    troughIndices.remove(index);
                }
            } else {
                return;
            }
        }
    }

    public void removeAbove(float minRange) {
        while (true) {
            int index = findFirstBelow(minRange);
            if (index != -1) {
                // Drop the higher of the two troughs around the peak
                int trough;
                // An end peak has only one neighbouring trough, so that trough goes; a single
                // remaining peak takes the index 0 branch.
                if (index == 0) {
                    trough = 0;
                } else if (index == peakValues.size() - 1) {
                    trough = troughValues.size() - 1;
                } else {
                    trough = index - 1;
                    if (troughValues.get(index).floatValue() > troughValues.get(trough).floatValue()) {
                        trough = index;
                    }
                }
                peakValues.remove(index);
                peakIndices.remove(index);
                if (troughValues.size() > trough) {
                    troughValues.remove(trough);
                }
                if (troughIndices.size() > trough) {
                    troughIndices.remove(trough);
                }
            } else {
                return;
            }
        }
    }

    public float process(int sampleIndex, float sampleValue) {
        // Index 0 restarts peakValue and globalMax from the first sample. The window fields are
        // not reset, so early windows start from zeros or a previous pass's samples, and a first
        // sample above the second can become a peak.
        if (sampleIndex == 0) {
            peakValue = sampleValue;
            if (!hasPeak) {
                troughValue = sampleValue;
            }
            globalMax = sampleValue;
            globalMaxIndex = sampleIndex;
        }
        if (sampleValue > globalMax) {
            globalMax = sampleValue;
            globalMaxIndex = sampleIndex;
        }
        prevPrevSample = prevSample;
        prevSample = lastSample;
        float trough = -1.0f;
        lastSample = sampleValue;
        if (isRising()) {
            // A new local maximum replaces the held peak only when none is pending or it is
            // higher; it then commits the pending trough, whose value is returned, or -1 if none
            // was recorded.
            if (!pendingPeak || prevSample > peakValue) {
                peakValue = prevSample;
                peakIndex = sampleIndex - 1;
                pendingPeak = true;
            }
            trough = commitTrough();
        }
        if (isFalling()) {
            if (!pendingTrough || prevSample < troughValue) {
                troughValue = prevSample;
                troughIndex = sampleIndex - 1;
                pendingTrough = true;
            }
            commitPeak();
        }
        return trough;
    }

    public void processAll(float[] samples) {
        int length = samples.length;
        for (int sampleIndex = 0; sampleIndex < length; sampleIndex++) {
            process(sampleIndex, samples[sampleIndex]);
        }
        finishPass();
    }

    public void processAllInts(int[] samples) {
        int length = samples.length;
        for (int sampleIndex = 0; sampleIndex < length; sampleIndex++) {
            process(sampleIndex, samples[sampleIndex]);
        }
        finishPass();
    }

    private void commitPeak() {
        if (pendingPeak) {
            if (peakValue >= minPeakHeight) {
                peakValues.add(Float.valueOf(peakValue));
                peakIndices.add(Integer.valueOf(peakIndex));
            }
            pendingPeak = false;
        }
    }

    private float commitTrough() {
        float result = -1.0f;
        if (pendingTrough) {
            if (troughValue >= minRise) {
                troughValues.add(Float.valueOf(troughValue));
                troughIndices.add(Integer.valueOf(troughIndex));
                result = troughValue;
            }
            pendingTrough = false;
        }
        return result;
    }

    private void checkPeak() {
        // At the end, the pending peak is committed only when the last sample has fallen below
        // peakValue / riseSpan; with requireRise set and no peak yet, the held peakValue is
        // committed anyway.
        if (!(lastSample < peakValue / riseSpan)) {
            if (peakValues.size() != 0 || !requireRise) {
                return;
            }
            pendingPeak = true;
        }
        commitPeak();
    }

    private void checkTrough() {
        // The pending trough is committed when the last sample has risen above troughValue ×
        // fallFraction.
        if (lastSample > troughValue * fallFraction) {
            commitTrough();
        }
    }
}
