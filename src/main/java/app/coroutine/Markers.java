package app.coroutine;

import a6.h0_2;

/**
 * Sentinel symbols used in place of real values.
 */
public final class Markers {
    /**
     * Assigned in the static block below; all three exist once the class loads.
     */
    public static final h0_2 nullMarker;
    public static final h0_2 uninitializedMarker;
    public static final h0_2 doneMarker = new h0_2("DONE");

    static {
        nullMarker = new h0_2("NULL");
        uninitializedMarker = new h0_2("UNINITIALIZED");
    }
}
