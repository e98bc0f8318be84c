package render.texture;

/** Map engine stand-in: 4x4 column-major matrices. */
public class Matrix4 {
    public static void translate(double[] matrix, double x, double y, double z) {
        for (int row = 0; row < 4; row++) {
            matrix[12 + row] += matrix[row] * x + matrix[4 + row] * y + matrix[8 + row] * z;
        }
    }
}
