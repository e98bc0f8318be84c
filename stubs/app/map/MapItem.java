package app.map;

/** Map engine stand-in: an item placed on the map. */
public class MapItem {
}
