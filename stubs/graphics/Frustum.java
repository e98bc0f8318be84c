package graphics;

/** Renderer stand-in: the camera's view volume. With no camera drawn, every box is in view. */
public class Frustum {
    public int testBox(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        return 1;
    }
}
