/*
 * Holds one integer constant, resourceId, shared as a compile-time value.
 */
package app.work;

public final class ResourceIds {

    public static final int resourceId = 2131034123;
}
