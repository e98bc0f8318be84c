/*
 * Copies boxed Float or Integer lists into primitive arrays of the same length and order; a null
 * element throws NullPointerException when it is unboxed.
 */
package util.collections;

import java.util.List;

public class ListArrays {
    public static float[] toFloatArray(List<Float> list) {
        float[] array = new float[list.size()];
        for (int i = 0; i < array.length; i++) array[i] = list.get(i);
        return array;
    }

    public static int[] toIntArray(List<Integer> list) {
        int[] array = new int[list.size()];
        for (int i = 0; i < array.length; i++) array[i] = list.get(i);
        return array;
    }
}
