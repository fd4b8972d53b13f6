/* Stand-in for the outside library orbital.* that no registry serves: only the members this program calls. */
package orbital.math;

import java.util.Arrays;
import java.util.Locale;

/** Numerical helpers. */
public final class MathUtilities {
    private MathUtilities() {
    }

    /** @return whether min &lt;= value &lt;= max. */
    public static boolean isin(int value, int min, int max) {
        return min <= value && value <= max;
    }

    /** @return whether a and b differ by at most the tolerance. */
    public static boolean equals(double a, double b, double tolerance) {
        return Math.abs(a - b) <= tolerance;
    }

    /** @return the value with the given number of fractional digits. */
    public static String format(double value, int digits) {
        return String.format(Locale.ROOT, "%." + digits + "f", value);
    }

    public static String format(float[] values) {
        return Arrays.toString(values);
    }

    public static String format(Object[] values) {
        return Arrays.toString(values);
    }
}
