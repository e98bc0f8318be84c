package collections;

import java.util.ArrayList;
import java.util.List;

import app.map.Projection;

/**
 * Map engine stand-in: a store of markers in one projection. Adding to it or refreshing it makes
 * the clusters over it regroup.
 */
public class MarkerCollection<T> {
    private final Projection projection;
    private final List<T> items = new ArrayList<>();
    private int version;

    public MarkerCollection(Projection projection) {
        this.projection = projection;
    }

    public synchronized void add(T item) {
        items.add(item);
        version++;
    }

    public synchronized void refresh() {
        version++;
    }

    public Projection getProjection() {
        return projection;
    }

    public synchronized List<T> getItems() {
        return new ArrayList<>(items);
    }

    public synchronized int getVersion() {
        return version;
    }
}
