/*
 * Provides array-heap child indices and a single-pass top-ten ranking. topSummary keeps ten
 * (value, index) pairs sorted by value as it scans, then packs the sum and the ten pairs into a
 * 21-slot array. BirdClassifier reads rank i's class index at leftChild(i) and its value at
 * rightChild(i), which is why the pairs sit at odd and even positions.
 */
package app.solranex;

public class ScoreUtil {

    /**
     * Children of node idx in an array laid out level by level from root 0, e.g. node 1 has
     * children 3 and 4; the same formula maps rank i to its index slot in the topSummary output.
     */
    public static int leftChild(int idx) {
        return 2 * idx + 1;
    }

    /**
     * Also maps rank i to its value slot in the topSummary output, e.g. rank 0 to slot 2.
     */
    public static int rightChild(int idx) {
        return 2 * idx + 2;
    }

    public static int[] topSummary(final int[] values) {
        // Param sanity checks:
        // none
        // Returned array has a slot that holds the sum of all entries in `values`,
        // followed by for each of the top ten entries in `values` a slot that identifies
        // the slot in 'values' from which it came, and a slot with the value itself.
        // Unfilled places hold -1.
        // E.g., given `values = {4, 5, 2, 3, 6, 1}`
        // return `{21, 4, 6, 1, 5, 0, 4, 3, 3, 2, 2, 5, 1, -1, -1, -1, -1, -1, -1, -1, -1}`

        // Output positions of the top ten indices; each value follows its index.
        final int tenth = 19;
        final int ninth = 17;
        final int eighth = 15;
        final int seventh = 13;
        final int sixth = 11;
        final int fifth = 9;
        final int fourth = 7;
        final int third = 5;
        final int second = 3;
        final int first = 1;

        // Starting at -1 means any value of 0 or more enters the ranking, while a negative value
        // never does, though it still counts toward the total.
        int topVal1 = -1;
        int topVal2 = -1;
        int topVal3 = -1;
        int topVal4 = -1;
        int topVal5 = -1;
        int topVal6 = -1;
        int topVal7 = -1;
        int topVal8 = -1;
        int topVal9 = -1;
        int topVal10 = -1;

        // An index left at -1 marks a rank that no entry filled, which happens when values has
        // fewer than ten non-negative entries.
        int topIdx1 = -1;
        int topIdx2 = -1;
        int topIdx3 = -1;
        int topIdx4 = -1;
        int topIdx5 = -1;
        int topIdx6 = -1;
        int topIdx7 = -1;
        int topIdx8 = -1;
        int topIdx9 = -1;
        int topIdx10 = -1;

        // An empty values gives total 0 and all twenty pair slots -1.
        int total = 0;

        // One sum slot plus ten index/value pairs: 19 + 2 = 21.
        final int size = tenth + 2;
        int[] output = new int[size];

        // Each value is compared from the top rank down; the first rank it beats takes it, and
        // every lower rank shifts down by one, dropping the old tenth.
        for (int i = 0; i < values.length; i++) {
            int val = values[i];
            total += val;
            // Comparisons are strict, so equal values keep input order: values {3, 3} put index 0
            // first and index 1 second, giving {6, 0, 3, 1, 3, -1, ...}.
            if (val > topVal1) {
                topVal10 = topVal9;
                topVal9 = topVal8;
                topVal8 = topVal7;
                topVal7 = topVal6;
                topVal6 = topVal5;
                topVal5 = topVal4;
                topVal4 = topVal3;
                topVal3 = topVal2;
                topVal2 = topVal1;
                topVal1 = val;

                topIdx10 = topIdx9;
                topIdx9 = topIdx8;
                topIdx8 = topIdx7;
                topIdx7 = topIdx6;
                topIdx6 = topIdx5;
                topIdx5 = topIdx4;
                topIdx4 = topIdx3;
                topIdx3 = topIdx2;
                topIdx2 = topIdx1;
                topIdx1 = i;
            } else if (val > topVal2) {
                topVal10 = topVal9;
                topVal9 = topVal8;
                topVal8 = topVal7;
                topVal7 = topVal6;
                topVal6 = topVal5;
                topVal5 = topVal4;
                topVal4 = topVal3;
                topVal3 = topVal2;
                topVal2 = val;

                topIdx10 = topIdx9;
                topIdx9 = topIdx8;
                topIdx8 = topIdx7;
                topIdx7 = topIdx6;
                topIdx6 = topIdx5;
                topIdx5 = topIdx4;
                topIdx4 = topIdx3;
                topIdx3 = topIdx2;
                topIdx2 = i;
            } else if (val > topVal3) {
                topVal10 = topVal9;
                topVal9 = topVal8;
                topVal8 = topVal7;
                topVal7 = topVal6;
                topVal6 = topVal5;
                topVal5 = topVal4;
                topVal4 = topVal3;
                topVal3 = val;

                topIdx10 = topIdx9;
                topIdx9 = topIdx8;
                topIdx8 = topIdx7;
                topIdx7 = topIdx6;
                topIdx6 = topIdx5;
                topIdx5 = topIdx4;
                topIdx4 = topIdx3;
                topIdx3 = i;
            } else if (val > topVal4) {
                topVal10 = topVal9;
                topVal9 = topVal8;
                topVal8 = topVal7;
                topVal7 = topVal6;
                topVal6 = topVal5;
                topVal5 = topVal4;
                topVal4 = val;

                topIdx10 = topIdx9;
                topIdx9 = topIdx8;
                topIdx8 = topIdx7;
                topIdx7 = topIdx6;
                topIdx6 = topIdx5;
                topIdx5 = topIdx4;
                topIdx4 = i;
            } else if (val > topVal5) {
                topVal10 = topVal9;
                topVal9 = topVal8;
                topVal8 = topVal7;
                topVal7 = topVal6;
                topVal6 = topVal5;
                topVal5 = val;

                topIdx10 = topIdx9;
                topIdx9 = topIdx8;
                topIdx8 = topIdx7;
                topIdx7 = topIdx6;
                topIdx6 = topIdx5;
                topIdx5 = i;
            } else if (val > topVal6) {
                topVal10 = topVal9;
                topVal9 = topVal8;
                topVal8 = topVal7;
                topVal7 = topVal6;
                topVal6 = val;

                topIdx10 = topIdx9;
                topIdx9 = topIdx8;
                topIdx8 = topIdx7;
                topIdx7 = topIdx6;
                topIdx6 = i;
            } else if (val > topVal7) {
                topVal10 = topVal9;
                topVal9 = topVal8;
                topVal8 = topVal7;
                topVal7 = val;

                topIdx10 = topIdx9;
                topIdx9 = topIdx8;
                topIdx8 = topIdx7;
                topIdx7 = i;
            } else if (val > topVal8) {
                topVal10 = topVal9;
                topVal9 = topVal8;
                topVal8 = val;

                topIdx10 = topIdx9;
                topIdx9 = topIdx8;
                topIdx8 = i;
            } else if (val > topVal9) {
                topVal10 = topVal9;
                topVal9 = val;

                topIdx10 = topIdx9;
                topIdx9 = i;
            } else if (val > topVal10) {
                topVal10 = val;

                topIdx10 = i;
            }
        }
        // Indices go to the odd positions and each value to the even position right after its
        // index.
        output[0] = total;
        output[first] = topIdx1;
        output[second] = topIdx2;
        output[third] = topIdx3;
        output[fourth] = topIdx4;
        output[fifth] = topIdx5;
        output[sixth] = topIdx6;
        output[seventh] = topIdx7;
        output[eighth] = topIdx8;
        output[ninth] = topIdx9;
        output[tenth] = topIdx10;

        output[first + 1] = topVal1;
        output[second + 1] = topVal2;
        output[third + 1] = topVal3;
        output[fourth + 1] = topVal4;
        output[fifth + 1] = topVal5;
        output[sixth + 1] = topVal6;
        output[seventh + 1] = topVal7;
        output[eighth + 1] = topVal8;
        output[ninth + 1] = topVal9;
        output[tenth + 1] = topVal10;

        return output;
    }

}
