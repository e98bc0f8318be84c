/*
 * Maps integer positions to option values through a list of entries, each covering positions from
 * its start up to the next entry's start. Both constructors store an unmodifiable single-entry
 * list starting at 0, holding null or the given options, so valueAt returns that value for any
 * position of 0 or more. Equality compares the entry lists element by element.
 */
package app.overlay;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RangeMap<T extends BaseOptions> {
    /**
     * This initial list is replaced in both constructors.
     */
    private List<RangeEntry<T>> entries = new ArrayList<>();

    public RangeMap() {
        this.entries = Collections.unmodifiableList(Collections.singletonList(
                new RangeEntry<T>(0, null)));
    }

    public RangeMap(T options) {
        this.entries = Collections.unmodifiableList(Collections.singletonList(
                new RangeEntry<>(0, options)));
    }

    /**
     * Returns the value of the last entry whose start is at most the given value, bounded by the next entry's start.
     */
    public T valueAt(int position) {
        int nListEntries = entries.size();
        for (int i = 0; i < nListEntries; i++) {
            RangeEntry<T> entry = entries.get(i);
            // With entries at 0 and 10, position 5 matches the first entry and 12 matches the
            // last, which has no upper bound; a negative position matches none, so the method
            // returns null.
            if (position >= entry.start && (i + 1 >= nListEntries || position < entries.get(i+1).start)) {
                return entry.value;
            }
        }
        return null;
    }

    public static class RangeEntry<T> {
        final public int start;
        public T value;

        public RangeEntry(int position, T value) {
            this.start = position;
            this.value = value;
        }

        @Override
        public boolean equals(Object o) {
            if (o == null) {
                return false;
            }
            if (getClass() != o.getClass()) {
                return false;
            }
            RangeEntry<?> entry = (RangeEntry<?>) o;
            return this.start == entry.start
                    && (this.value == null ? entry.value == null : this.value.equals(entry.value));
        }

        @Override
        public int hashCode() {
            // Hashing on start alone stays consistent with equals, since equal entries share a
            // start.
            return this.start;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (getClass() != o.getClass()) {
            return false;
        }
        RangeMap<?> options = (RangeMap<?>) o;
        return entries.equals(options.entries);
    }

    @Override
    public int hashCode() {
        // Hashing on list size keeps equal maps, whose lists have equal sizes, hashing alike.
        return entries.size();
    }
}
