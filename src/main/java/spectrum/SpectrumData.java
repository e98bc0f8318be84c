/*
 * A fixed ring of lazily created column objects, addressed by absolute index modulo the capacity.
 * The column count is kept separately, and the writer raises it after filling a column.
 */
package spectrum;

import java.io.IOException;

/**
 * The spectrogram's columns by absolute index. The store keeps the newest columns that fit its
 * capacity: a column's slot is reused by the column capacity places later. The column at
 * getColumnCount() can be written before the count is raised over it.
 */
public class SpectrumData {

    /** 30 s of columns of 128 samples at 44.1 kHz, and some room. */
    public static final int LIVE_CAPACITY = 10400;

    /**
     * Each slot is created on first access and then reused, never replaced.
     */
    private final SpectrumColumn[] slots;
    private int count;

    public SpectrumData() {
        this(LIVE_CAPACITY);
    }

    protected SpectrumData(int capacity) {
        // Holds at least one slot, so a capacity of zero still gives a working modulo.
        slots = new SpectrumColumn[Math.max(1, capacity)];
    }

    /** Starts the store at the given column. */
    public void open(int index) throws IOException {
        count = index;
    }

    public int getColumnCount() {
        return count;
    }

    public void setColumnCount(int count) {
        this.count = count;
    }

    public SpectrumColumn getColumn(int index) {
        // With capacity 10400, index 10400 lands on slot 0, the same object as index 0. Indices
        // must not be negative, since a negative remainder is not a valid slot.
        int slot = index % slots.length;
        if (slots[slot] == null) slots[slot] = new SpectrumColumn();
        return slots[slot];
    }

    public SpectrumColumn frame(int index) {
        return getColumn(index);
    }

    public int getFirstIndex() {
        return 0;
    }

    public int getLastIndex() {
        // Returns -1 while the store is empty.
        return getColumnCount() - 1;
    }

    public int lastIndex() {
        return getLastIndex();
    }
}
