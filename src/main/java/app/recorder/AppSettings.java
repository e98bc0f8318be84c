/*
 * Holds process-wide mutable settings as public static fields that other code reads and writes
 * directly. getDuration chooses a length in milliseconds from the shared recording.
 */
package app.recorder;

import axis.AxisLabels;
import spectrum.ColorTheme;

public class AppSettings {
    public static int bits = 2;
    public static ColorTheme.ColorScheme colorScheme = ColorTheme.ColorScheme.CYAN_BLACK;
    public static int channels = 2;
    public static float offset = 0;
    public static int labels = 12;

    public static float gain = 20;
    public static int delay = 0;
    public static float smoothing = 9;
    public static long getDuration() {
        // With no uri or path on recording, the result stays 30000.
        long duration = FeatureFlags.getRecordingLimitMs();  // fallback if no real duration
        if (recording.hasSource()) duration = recording.endOffset;
        return duration;
    }
    public static AudioSource recording = new AudioSource();

    public static AxisLabels.GridMode viewMode = AxisLabels.GridMode.BOTH;
}
