/*
 * Turns positions into a sortable order: indices() gives the boxed positions 0 to n-1, and compare
 * ranks two positions by the long stored at each, so sorting that array with this comparator lists
 * the positions from smallest value to largest.
 */
package util.collections;

import java.util.Comparator;

/**
 * Orders the indices of an array by the values they point at, smallest first.
 */
public class IndexComparator implements Comparator<Integer> {

    /**
     * Kept by reference, not copied, so changing the caller's array afterwards changes the order
     * this comparator gives.
     */
    private final long[] values;

    public IndexComparator(long[] values) {
        this.values = values;
    }

    public Integer[] indices() {
        Integer[] indices = new Integer[values.length];
        for (int i = 0; i < indices.length; i++) indices[i] = i;
        return indices;
    }

    @Override
    public int compare(Integer a, Integer b) {
        return Long.compare(values[a], values[b]);
    }
}
