/*
 * Returns random numbers within a range from one shared Random, swapping the bounds first when
 * they are given in reverse.
 */
package prilaren.com.pack.util;

import java.util.Random;

public class RandomUtil {

    private static final Random random = new Random();

    public static float nextFloatInRange(float min, float max) {
        float value;
        if (max < min) {
            float temp = max;
            max = min;
            min = temp;
        }
        // nextFloat lies in [0, 1), so the result runs from min up to, but not including, max.
        value = random.nextFloat() * (max - min) + min;
        return value;
    }

    public static int nextIntInRange(int min, int max) {
        int value;
        if (max < min) {
            int temp = max;
            max = min;
            min = temp;
        }
        // Adding 1 makes both ends reachable: min 3 and max 5 give nextInt(3), which is 0 to 2,
        // then 3 to 5.
        value = random.nextInt((max - min) + 1);
        value += min;
        return value;
    }
}
