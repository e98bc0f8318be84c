/*
 * Computes magnitude spectra with an in-place iterative radix-2 FFT over 256 samples, using window
 * and twiddle tables that are built once for the lazily created shared instance.
 */
package dsp;

/**
 * A 256-point FFT of a Hann-windowed block of samples: the magnitudes of its first 128 cells.
 */
public class SampleTransform {

    private static final int SIZE = 256;
    private static SampleTransform instance;

    private final double[] window = new double[SIZE];
    private final double[] cos = new double[SIZE / 2];
    private final double[] sin = new double[SIZE / 2];

    private SampleTransform() {
        // A periodic Hann window: dividing by SIZE rather than SIZE - 1 gives 0 at i = 0 and 1 at
        // i = 128.
        for (int i = 0; i < SIZE; i++) window[i] = 0.5 - 0.5 * Math.cos(2 * Math.PI * i / SIZE);
        for (int i = 0; i < SIZE / 2; i++) {
            cos[i] = Math.cos(2 * Math.PI * i / SIZE);
            sin[i] = -Math.sin(2 * Math.PI * i / SIZE);
        }
    }

    public static synchronized SampleTransform getInstance() {
        if (instance == null) instance = new SampleTransform();
        return instance;
    }

    public float[] transform(short[] samples) {
        double[] re = new double[SIZE];
        double[] im = new double[SIZE];
        // Reversing all 32 bits and keeping the top 8 gives the 8-bit reversed index, so 1 goes to
        // 128 and 3 to 192. samples must hold at least 256 values.
        for (int i = 0; i < SIZE; i++) re[Integer.reverse(i) >>> 24] = samples[i] * window[i];
        for (int size = 2; size <= SIZE; size *= 2) {
            // The twiddle index k × step picks e^(-2πik/size) from the 256-point tables; at size
            // 2, step is 128 and only k = 0 is used.
            int step = SIZE / size;
            for (int start = 0; start < SIZE; start += size) {
                for (int k = 0; k < size / 2; k++) {
                    int a = start + k, b = a + size / 2;
                    double tr = re[b] * cos[k * step] - im[b] * sin[k * step];
                    double ti = re[b] * sin[k * step] + im[b] * cos[k * step];
                    re[b] = re[a] - tr;
                    im[b] = im[a] - ti;
                    re[a] += tr;
                    im[a] += ti;
                }
            }
        }
        float[] magnitudes = new float[SIZE / 2];
        // Only the first 128 bins are kept; for real input, the upper half mirrors them.
        for (int k = 0; k < SIZE / 2; k++) magnitudes[k] = (float) Math.hypot(re[k], im[k]);
        return magnitudes;
    }
}
