/*
 * Immutable record of a level range with its band span, a label and the frequencies at the band
 * edges, mapped through Bins and TimeScale.
 */
package app.ranking;

import audio.bins.Bins;
import audio.processing.TimeScale;

public class LevelInfo {

    public final int start;
    public final int end;
    public final int firstBand;
    public final float lowFrequency;
    public final int lastBand;
    public final float highFrequency;
    public final String label;

    public LevelInfo(int start, int end, int firstBand, int lastBand, String label) {
        this.start = start;
        this.end = end;
        this.firstBand = firstBand;
        // Both derived values are computed once here: lowFrequency from firstBand and
        // highFrequency from lastBand.
        this.lowFrequency = TimeScale.cellStart(Bins.startOf(firstBand));
        this.lastBand = lastBand;
        // The end edge of lastBand is taken, so the frequency range covers that whole band.
        this.highFrequency = TimeScale.cellEnd(Bins.endOf(lastBand));
        this.label = label;
    }
}
