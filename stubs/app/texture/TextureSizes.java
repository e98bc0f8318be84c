package app.texture;

/** Map engine stand-in: texture sizes are powers of two. */
public class TextureSizes {
    public static int nextPowerOfTwo(int value) {
        int size = 1;
        while (size < value) size <<= 1;
        return size;
    }
}
