package app.solranex;

public class FeatureVector {

    float[] values;

    public float valueAt(int idx) {
        // Param sanity checks:
        // ArrayIndexOutOfBoundsException, which extends IndexOutOfBoundsException
        // The features are absent.
        float val = 0f;
        // Without values every index reads as 0.
        if (values != null) {
            val = values[idx];
        }
        return val;
    }

    public static FeatureVector of(final float[] values) {
        // Param sanity checks:
        // none
        // Feature vector is absent.
        FeatureVector v = null;
        if (values != null) {
            v = new FeatureVector();
            // Keeps the caller's array itself, so later changes to it show through valueAt.
            v.values = values;
        }
        return v;
    }
}
