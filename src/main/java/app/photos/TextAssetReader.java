/*
 * Reads an asset line by line as UTF-8 and keeps, in order and untrimmed, every line that is not
 * only whitespace. Try-with-resources closes the reader even when a read throws.
 */
package app.photos;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads an asset's lines as UTF-8, blank lines left out.
 */
public class TextAssetReader {
    public static List<String> readLines(Context context, String assetName) throws IOException {
        List<String> lines = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(assetName), StandardCharsets.UTF_8))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                if (!line.trim().isEmpty()) lines.add(line);
            }
        }
        return lines;
    }
}
