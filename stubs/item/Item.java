package item;

/** Map engine stand-in: an item an overlay layer holds. */
public class Item {
}
