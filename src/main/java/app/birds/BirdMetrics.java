/*
 * Immutable row of the trait table. Session.score groups consecutive rows by label and n, and
 * measures vector[featureIndex] against median and the q1 to q3 range.
 */
package app.birds;

/**
 * One row of the trait table: how a feature of the feature vector is spread over the recordings of
 * one call or song of a species (label), over n recordings.
 */
public class BirdMetrics {
    public final String label;
    /**
     * featureIndex points into the 43-value vector built by Session.collect.
     */
    public final int featureIndex, n;
    public final float min, q1, median, q3, max, mean, sd;

    public BirdMetrics(String label, int featureIndex, int n, float min, float q1, float median, float q3, float max, float mean, float sd) {
        this.label = label;
        this.featureIndex = featureIndex;
        this.n = n;
        this.min = min;
        this.q1 = q1;
        this.median = median;
        this.q3 = q3;
        this.max = max;
        this.mean = mean;
        this.sd = sd;
    }
}
