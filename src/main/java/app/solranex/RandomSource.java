package app.solranex;

import java.util.Random;

/**
 * Used to pick a random branch for nodes whose feature value cannot be compared with the
 * cut off value.
 */
public class RandomSource {
    private static RandomSource instance;

    private Random random = new Random();

    private RandomSource () {}

    /**
     * One shared instance, created on first use.
     */
    public static RandomSource getInstance() {
        if (instance == null) {
            instance = new RandomSource();
        }
        return instance;
    }

    /**
     * boundary must be positive; results lie in 0 to boundary - 1.
     */
    public int randomInt(int boundary) {
        return random.nextInt(boundary);
    }

}
