package graphics;

/** Renderer stand-in: encodes pick ids as RGB colours and back. */
public class ColorCodec {
    public static float[] idToColor(int id) {
        return new float[] {((id >> 16) & 255) / 255f, ((id >> 8) & 255) / 255f, (id & 255) / 255f, 1f};
    }

    public static int colorToId(byte[] color) {
        return ((color[0] & 255) << 16) | ((color[1] & 255) << 8) | (color[2] & 255);
    }
}
