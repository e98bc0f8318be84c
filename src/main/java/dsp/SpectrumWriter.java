/*
 * Rounds scaled transform magnitudes into a column's int cells.
 */
package dsp;

/**
 * Writes the 128 magnitudes of a transform into a column, scaled so that a sine of amplitude A in
 * 16-bit units gives about A in its cell.
 */
public class SpectrumWriter {
    public static void write(float[] magnitudes, int[] values) {
        // A Hann-windowed sine of amplitude A peaks at A × 256 / 2 × 0.5 = 64A, hence the division
        // by 64.
        for (int cell = 0; cell < 128; cell++) values[cell] = Math.round(magnitudes[cell] / 64f);
    }
}
