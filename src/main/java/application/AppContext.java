/*
 * Holds one process-wide Context in a static field, for code that has no Context of its own.
 */
package application;

import android.content.Context;

/**
 * The application's context, for the code that has none at hand; BirdIdent sets it.
 */
public class AppContext {
    static Context context;

    public static void set(Context applicationContext) {
        context = applicationContext;
    }

    /**
     * Null until set has been called.
     */
    public static Context getInstance() {
        return context;
    }
}
