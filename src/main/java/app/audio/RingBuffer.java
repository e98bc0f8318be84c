/*
 * Holds one take in a fixed array addressed by two running counts, written and read, taken modulo
 * the capacity. write appends bytes, and once more than the capacity has been written it pushes
 * read past the overwritten bytes. read hands out fixed-size blocks only when that many are
 * unread. retained copies the last capacity bytes whatever has been read. Every method
 * synchronizes on the buffer.
 */
package app.audio;

/**
 * The bytes of one take: written by the recorder, read in blocks by the analysis, and kept for the
 * export after they were read. Past its capacity the oldest bytes give way.
 */
public class RingBuffer {

    private final byte[] bytes;
    /**
     * The counts go back to 0 only in clear(). written - read is the unread amount, and written -
     * capacity is the oldest byte still held.
     */
    private long written;
    private long read;

    public RingBuffer(int capacityBytes) {
        bytes = new byte[capacityBytes];
    }

    /** Starts a new take. */
    public synchronized void clear() {
        written = 0;
        read = 0;
    }

    public synchronized void write(byte[] source, int length) {
        for (int i = 0; i < length; i++) {
            bytes[(int) ((written + i) % bytes.length)] = source[i];
        }
        written += length;
        // Example: with capacity 1000 and read 0, when written reaches 1200 read jumps to 200,
        // dropping the 200 unread bytes that were overwritten.
        read = Math.max(read, written - bytes.length);
    }

    /** Copies the next n unread bytes and returns n, or returns 0 while fewer are unread. */
    public synchronized int read(int n, byte[] target) {
        // Partial blocks are never returned. Since write keeps written - read at most the
        // capacity, an n above the capacity always gets 0.
        if (written - read < n) return 0;
        for (int i = 0; i < n; i++) {
            target[i] = bytes[(int) ((read + i) % bytes.length)];
        }
        read += n;
        return n;
    }

    /** The bytes of the take that are kept, oldest first. */
    public synchronized byte[] retained() {
        // Example: with capacity 1000 and 1200 written, it copies bytes 200 to 1199, starting at
        // array index 200.
        int length = (int) Math.min(written, bytes.length);
        byte[] copy = new byte[length];
        for (int i = 0; i < length; i++) {
            copy[i] = bytes[(int) ((written - length + i) % bytes.length)];
        }
        return copy;
    }
}
