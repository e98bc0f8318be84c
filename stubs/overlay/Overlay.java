package overlay;

/** Map engine stand-in: a layer of items that the layer manager refreshes and pauses. */
public interface Overlay<T> {
    void refresh();

    void pause();

    void resume();
}
