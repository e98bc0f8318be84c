/*
 * Identity mapping: the name given comes back unchanged.
 */
package app.permission;

/**
 * The names the permission classes take are the manifest names themselves.
 */
public class PermissionNames {
    public static String fromName(String name) {
        return name;
    }
}
