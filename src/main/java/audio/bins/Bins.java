/*
 * Maps band b to three cells, inclusive at both ends; band 20, the last, covers cells 60 to 62.
 */
package audio.bins;

/**
 * The 21 bands of the band profile: band b is cells 3b to 3b + 2, from 0 to 10.85 kHz.
 */
public class Bins {
    public static final int COUNT = 21;

    public static int startOf(int band) {
        return 3 * band;
    }

    public static int endOf(int band) {
        return 3 * band + 2;
    }
}
