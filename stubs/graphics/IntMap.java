package graphics;

import java.util.HashMap;

/** Renderer stand-in: a map from int keys. */
public class IntMap<T> {
    private final HashMap<Integer, T> values = new HashMap<>();

    public T get(int key) {
        return values.get(key);
    }

    public void clear() {
        values.clear();
    }
}
