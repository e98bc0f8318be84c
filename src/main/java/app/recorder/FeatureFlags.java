/*
 * Answers configuration queries with fixed values: schema and storage versions "1", a 30000 ms
 * recording limit, testing, demo and legacy modes off, and enabled by default.
 */
package app.recorder;

public class FeatureFlags {
    public static String getSchemaVersion() {
        return "1";
    }

    public static String getStorageVersion() {
        return "1";
    }

    public static int getRecordingLimitMs() {
        return 30000;
    }

    public static boolean isTesting() {
        return false;
    }

    public static boolean isDemoMode() {
        return false;
    }

    public static boolean isLegacyMode() {
        return false;
    }

    public static boolean isEnabledByDefault() {
        return true;
    }
}
