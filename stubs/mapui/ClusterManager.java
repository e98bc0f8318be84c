package mapui;

import java.util.ArrayList;
import java.util.List;

import app.image.GeoPoint;
import collections.MarkerCollection;

/**
 * Map engine stand-in: groups the markers of a collection that lie closer to one another than a
 * share (distance) of the map's visible width; a group of at least minCount markers is shown as
 * the one marker that the app's ClusterRenderer makes for it, at the group's centre.
 */
public class ClusterManager<T> {

    public interface ClusterRenderer<T> {
        GeoPoint getLocation(T marker);

        T createCluster(List<T> markers, GeoPoint location);
    }

    private final MarkerCollection<T> collection;
    private final float distance;
    private final int minCount;
    private final ClusterRenderer<T> renderer;
    private List<T> shown = new ArrayList<>();
    private int groupedVersion = -1;
    private double groupedWidth = -1;

    public ClusterManager(MarkerCollection<T> collection, float distance, int minCount, ClusterRenderer<T> renderer) {
        this.collection = collection;
        this.distance = distance;
        this.minCount = minCount;
        this.renderer = renderer;
    }

    public MarkerCollection<T> getCollection() {
        return collection;
    }

    /** The markers to show on a map whose view is visibleWidth wide, in the projection's units. */
    public synchronized List<T> getMarkers(double visibleWidth) {
        if (collection.getVersion() != groupedVersion || visibleWidth != groupedWidth) {
            groupedVersion = collection.getVersion();
            groupedWidth = visibleWidth;
            shown = group(collection.getItems(), distance * visibleWidth);
        }
        return shown;
    }

    private List<T> group(List<T> items, double limit) {
        List<T> result = new ArrayList<>();
        boolean[] taken = new boolean[items.size()];
        for (int i = 0; i < items.size(); i++) {
            if (taken[i]) continue;
            GeoPoint seed = renderer.getLocation(items.get(i));
            List<T> members = new ArrayList<>();
            for (int j = i; j < items.size(); j++) {
                GeoPoint point = renderer.getLocation(items.get(j));
                if (!taken[j] && Math.hypot(point.x - seed.x, point.y - seed.y) < limit) {
                    taken[j] = true;
                    members.add(items.get(j));
                }
            }
            if (members.size() >= minCount) {
                double x = 0, y = 0;
                for (T member : members) {
                    x += renderer.getLocation(member).x / members.size();
                    y += renderer.getLocation(member).y / members.size();
                }
                result.add(renderer.createCluster(members, new GeoPoint(x, y)));
            } else {
                result.addAll(members);
            }
        }
        return result;
    }
}
