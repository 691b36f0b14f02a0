package app.util.random;

import java.util.Arrays;
import java.util.Random;

/**
 * Random helpers that draw from a caller-supplied Random.
 */
public final class RandomUtils {

    private RandomUtils() {

    }

    /**
     * Returns count distinct indices from [0, range) in random order, using a partial
     * Fisher-Yates shuffle; count is clamped to range.
     */
    public static int[] randomIndices(Random random, int range, int count) {
        final int n = Math.min(count, range);
        final int[] pool = new int[range];
        for (int i = 0; i < range; i++) {
            pool[i] = i;
        }
        for (int i = 0; i < n; i++) {
            final int j = i + random.nextInt(range - i);
            final int swap = pool[i];
            pool[i] = pool[j];
            pool[j] = swap;
        }
        return Arrays.copyOf(pool, n);
    }

}
