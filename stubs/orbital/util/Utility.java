/* Stand-in for the outside library orbital.* that no registry serves: only the members this program calls. */
package orbital.util;

import java.util.Random;

/** Helpers. */
public final class Utility {
    private Utility() {
    }

    /** @return true with probability p. */
    public static boolean flip(Random random, double p) {
        return random.nextDouble() < p;
    }
}
