/* Stand-in for the outside library orbital.* that no registry serves: only the members this program calls. */
package orbital.math;

/** A real number over a double. */
public final class Real extends Number implements Arithmetic {
    private final double value;

    Real(double value) {
        this.value = value;
    }

    public Arithmetic multiply(Arithmetic b) {
        return new Real(value * ((Number) b).doubleValue());
    }

    public Arithmetic subtract(Arithmetic b) {
        return new Real(value - ((Number) b).doubleValue());
    }

    public double doubleValue() {
        return value;
    }

    public float floatValue() {
        return (float) value;
    }

    public int intValue() {
        return (int) value;
    }

    public long longValue() {
        return (long) value;
    }

    public String toString() {
        return String.valueOf(value);
    }
}
