/*
 * Holds two 128-int arrays, reachable under six field names.
 */
package spectrum;

/**
 * One column of the spectrogram: 128 magnitudes (cells of 172 Hz) as measured, and the same with
 * the noise taken off. The other names are views on these two arrays.
 */
public class SpectrumColumn {
    public final int[] values = new int[128];
    public final int[] level = new int[128];

    /** Raw magnitudes, under the names the noise estimate and the test palette read. */
    public final int[] levels = values;
    /**
     * These are aliases, not copies: after values[5] = 7, levels[5] and scaledValues[5] read 7
     * too.
     */
    public final int[] scaledValues = values;

    /** Denoised magnitudes, under the names the feature extraction reads. */
    public final int[] magnitudes = level;
    public final int[] data = level;
}
