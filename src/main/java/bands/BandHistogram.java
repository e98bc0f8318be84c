/*
 * Sums the magnitudes of each three-cell band for every column of an inclusive range, clipped to
 * an inclusive cell range.
 */
package bands;

import audio.bins.Bins;
import spectrum.SpectrumData;

/**
 * Per column of a range, the sum of its magnitudes in each band (Bins), counting only the cells
 * from firstCell to lastCell; denoised picks the noise-free magnitudes over the raw ones.
 */
public class BandHistogram {
    public static int[][] compute(SpectrumData data, int firstColumn, int lastColumn, int firstCell, int lastCell, boolean denoised) {
        // Rows count from firstColumn; when lastColumn is below firstColumn, the result has zero
        // rows.
        int[][] bands = new int[Math.max(0, lastColumn + 1 - firstColumn)][Bins.COUNT];
        for (int x = firstColumn; x <= lastColumn; x++) {
            int[] column = denoised ? data.getColumn(x).level : data.getColumn(x).values;
            for (int band = 0; band < Bins.COUNT; band++) {
                // The band is clipped to firstCell..lastCell. With cells 4 to 10, band 1 sums
                // cells 4 and 5, band 3 sums cells 9 and 10, and band 0 stays 0.
                for (int cell = Math.max(firstCell, Bins.startOf(band)); cell <= Math.min(lastCell, Bins.endOf(band)); cell++) {
                    bands[x - firstColumn][band] += column[cell];
                }
            }
        }
        return bands;
    }
}
