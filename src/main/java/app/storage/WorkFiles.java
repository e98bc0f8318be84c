/*
 * Gives the fixed path "work" in the cache directory, without creating the file.
 */
package app.storage;

import android.content.Context;

import java.io.File;

/**
 * The work copy of an imported recording.
 */
public class WorkFiles {
    public static File create(Context context) {
        return new File(context.getCacheDir(), "work");
    }
}
