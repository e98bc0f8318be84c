/*
 * Gives the fixed path "columns" in the cache directory, without creating the file.
 */
package storage;

import android.content.Context;

import java.io.File;

/**
 * The column file that the analysis of a recording file writes.
 */
public class RecordingFiles {
    public static File createFile(Context context) {
        return new File(context.getCacheDir(), "columns");
    }
}
