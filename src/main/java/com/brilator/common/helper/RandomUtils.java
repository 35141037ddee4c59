/*
 * Picks ints from one shared Random.
 */
package com.brilator.common.helper;

import java.util.Random;

public class RandomUtils {
    static final Random random = new Random();

    /**
     * A number from min (inclusive) to max (exclusive).
     */
    public static int randomInt(int min, int max) {
        // randomInt(3, 6) yields 3, 4 or 5; a max not above min throws.
        return min + random.nextInt(max - min);
    }
}
