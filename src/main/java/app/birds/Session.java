/*
 * Packs a SegmentStats into a 43-float vector: the first 21 spectrum values, then 22 scalar
 * statistics in a fixed order. score compares that vector with the BirdTraitTable rows whose label
 * equals the species code lowercased with spaces removed. Consecutive rows with the same label and
 * n form one group, and the species gets the score of its closest group. isAvailable only asks
 * whether any row carries the label.
 */
package app.birds;

import app.rhythm.SegmentStats;
import app.species.Species;

/**
 * The feature vector of one segment, and how far it lies from a species' recordings in the trait
 * table. Positions 0-20 hold the band profile; 21, 23, 26, 27, 29 and 30 are the features the
 * trait table describes (frequency, band width, span, note count, longest note, note share).
 */
public class Session {

    /** The trait table's features, in its order. */
    private static final int[] TRAITS = {21, 23, 26, 27, 29, 30};

    private final SegmentStats stats;

    public Session(SegmentStats stats) {
        this.stats = stats;
    }

    /**
     * The number of trait features, one distance slot for each feature of a group.
     */
    public static int bufferSize() {
        return TRAITS.length;
    }

    public float[] collect() {
        // 21 spectrum values plus the 22 in rest; stats.spectrum must hold at least 21 values.
        float[] vector = new float[43];
        System.arraycopy(stats.spectrum, 0, vector, 0, 21);
        float[] rest = {stats.meanValue, stats.spreadRatio, stats.meanSecond, stats.spreadRatioSecond, stats.variabilityPct,
                stats.span, stats.count, stats.expectedRate, stats.sampleCount, stats.averageLength, stats.rmsLength,
                stats.irregularity, stats.trend, stats.interval, stats.coverage, stats.meanRate, stats.peakAmplitude,
                stats.peakRatio, stats.weightedRate, stats.meanSpread, stats.weightedSpread, stats.varPct};
        System.arraycopy(rest, 0, vector, 21, rest.length);
        return vector;
    }

    private static String label(String code) {
        // Example: "Parus major" becomes "parusmajor", the form of the model labels in Species.
        return code.toLowerCase().replace(" ", "");
    }

    public boolean isAvailable(String code) {
        String label = label(code);
        for (BirdMetrics row : BirdTraitTable.records) if (row.label.equals(label)) return true;
        return false;
    }

    /**
     * The distance to the nearest of the species' call or song groups: the mean over the trait
     * features of how many inter-quartile ranges the segment lies from the group's median.
     */
    public float score(Species species, float[] distances) {
        float[] vector = collect();
        String label = label(species.code);
        float best = Float.MAX_VALUE;
        BirdMetrics[] rows = BirdTraitTable.records;
        for (int start = 0; start < rows.length; start++) {
            // A group starts at a matching row unless the row before has the same label and n, so
            // each group is scored once, from its first row.
            if (!rows[start].label.equals(label) || (start > 0 && rows[start - 1].label.equals(label) && rows[start - 1].n == rows[start].n)) continue;
            int count = 0;
            for (int row = start; row < rows.length && rows[row].label.equals(label) && rows[row].n == rows[start].n; row++) {
                // At least 1e-3, so a group whose quartiles are equal does not divide by zero.
                float range = Math.max(rows[row].q3 - rows[row].q1, 1e-3f);
                // Example: value 5, median 3, q1 2 and q3 4 give |5 - 3| / 2 = 1.
                distances[count++ % distances.length] = Math.abs(vector[rows[row].featureIndex] - rows[row].median) / range;
            }
            float sum = 0;
            for (int i = 0; i < Math.min(count, distances.length); i++) sum += distances[i];
            // The mean over the filled slots. Math.max(1, ...) keeps an empty group from dividing
            // by zero, and Float.MAX_VALUE is returned when no row matches.
            best = Math.min(best, sum / Math.max(1, Math.min(count, distances.length)));
        }
        return best;
    }
}
