/*
 * Reads the stream to its end into one array; the caller still closes the stream.
 */
package app.io;

import java.io.IOException;
import java.io.InputStream;

public class StreamUtils {
    public static byte[] readBytes(InputStream stream) throws IOException {
        return stream.readAllBytes();
    }
}
