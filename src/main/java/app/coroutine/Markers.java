package app.coroutine;

import kotlinx.coroutines.internal.Symbol;

/**
 * Sentinel symbols used in place of real values.
 */
public final class Markers {
    /**
     * Assigned in the static block below; all three exist once the class loads.
     */
    public static final Symbol nullMarker;
    public static final Symbol uninitializedMarker;
    public static final Symbol doneMarker = new Symbol("DONE");

    static {
        nullMarker = new Symbol("NULL");
        uninitializedMarker = new Symbol("UNINITIALIZED");
    }
}
