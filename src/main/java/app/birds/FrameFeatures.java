/*
 * Computes every feature in the constructor. A first pass sums level and the centroid and finds
 * the peak, a second pass sums the spread, and then a walk outward from the peak marks the
 * half-height band.
 */
package app.birds;

/**
 * Features of one column over the cells firstBin to lastBin: its energy (level), the frequency of
 * its strongest band as the weighted mean cell of the peak's half-height band (rate), that band's
 * width in cells (width), and the centroid (offset) and spread of the whole range.
 */
public class FrameFeatures {
    public float rate, width, spread, offset, level;

    public FrameFeatures(int[] column, int firstBin, int lastBin) {
        int peak = firstBin;
        for (int cell = firstBin; cell <= lastBin; cell++) {
            level += column[cell];
            offset += (float) cell * column[cell];
            if (column[cell] > column[peak]) peak = cell;
        }
        // A range whose sum is zero or less leaves every feature at 0 and skips the divisions by
        // level and weight.
        if (level <= 0) return;
        offset /= level;
        for (int cell = firstBin; cell <= lastBin; cell++) {
            spread += column[cell] * (cell - offset) * (cell - offset);
        }
        spread = (float) Math.sqrt(spread / level);
        // The band grows while each neighbour is at least half the peak. Example: column 2, 8, 5,
        // 3 from cell 0 has its peak at cell 1. Cell 0 fails (4 < 8) and cell 2 passes (10 >= 8),
        // so the band is 1 to 2: rate = (8 + 10) / 13 ≈ 1.38 and width 2.
        int low = peak, high = peak;
        while (low > firstBin && 2 * column[low - 1] >= column[peak]) low--;
        while (high < lastBin && 2 * column[high + 1] >= column[peak]) high++;
        float weight = 0;
        for (int cell = low; cell <= high; cell++) {
            rate += (float) cell * column[cell];
            weight += column[cell];
        }
        rate /= weight;
        width = high + 1 - low;
    }
}
