/*
 * Passes the column count and index range through to a source store, and on every column read
 * recomputes that column's level array from its values through the smoother.
 */
package spectrum;

import app.rhythm.SignalSmoother;

/**
 * A view on another store whose columns also carry the noise-free levels that the smoother gives.
 */
public class FilteredSpectrumData extends SpectrumData {

    private final SpectrumData source;
    private final SignalSmoother smoother;

    public FilteredSpectrumData(SpectrumData source, SignalSmoother smoother) {
        // Its own single slot is never used; every column comes from the source.
        super(1);
        this.source = source;
        this.smoother = smoother;
    }

    @Override
    public int getColumnCount() {
        return source.getColumnCount();
    }

    @Override
    public SpectrumColumn getColumn(int index) {
        SpectrumColumn column = source.getColumn(index);
        // Writes into the source's column object, so the denoised levels are visible there too;
        // they are recomputed on each call.
        smoother.subtractThreshold(column.values, column.level);
        return column;
    }

    @Override
    public int getFirstIndex() {
        return source.getFirstIndex();
    }

    @Override
    public int getLastIndex() {
        return source.getLastIndex();
    }
}
