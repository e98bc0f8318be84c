/*
 * Maps the schema version flag to three ranking cutoffs and the storage version flag to a minimum
 * score. Each value moves steadily from version "0" to "3", and any other version gets the same
 * value as "1".
 */
package app.ranking;

import app.recorder.FeatureFlags;

public class Thresholds {
    /**
     * This amount is subtracted from the raw top prediction score in RankingEngine.rank to form
     * the acceptance threshold.
     */
    public static float thresholdRatio() {
        String version = FeatureFlags.getSchemaVersion();
        switch (version) {
            case "3":
                return 0.06f;
            case "2":
                return 0.08f;
            case "1":
                return 0.10f;
            case "0":
                return 0.12f;
            default:
                return 0.10f;
        }
    }

    /**
     * CandidateFilter compares percentage scores against this value, so higher schema versions ask
     * for higher scores.
     */
    public static float maxDistance() {
        String version = FeatureFlags.getSchemaVersion();
        switch (version) {
            case "3":
                return 40f;
            case "2":
                return 30f;
            case "1":
                return 20f;
            case "0":
                return 15f;
            default:
                return 20f;
        }
    }

    /**
     * This factor multiplies RankingEngine's correlation limit, so the smaller values at higher
     * versions make acceptance stricter.
     */
    public static float scaleFactor() {
        String version = FeatureFlags.getSchemaVersion();
        switch (version) {
            case "3":
                return 0.7f;
            case "2":
                return 0.85f;
            case "1":
                return 1.0f;
            case "0":
                return 1.3f;
            default:
                return 1.0f;
        }
    }

    /**
     * This one is keyed on the storage version, not the schema version.
     */
    public static float minScore() {
        String version = FeatureFlags.getStorageVersion();
        switch (version) {
            case "3":
                return 1.0f;
            case "2":
                return 2.0f;
            case "1":
                return 3.0f;
            case "0":
                return 5.0f;
            default:
                return 3.0f;
        }
    }
}
