/* Stand-in for the outside library orbital.* that no registry serves: only the members this program calls. */
package orbital.math;

/** The value factory and its constants. */
public class Values implements ValueFactory {
    public static final Real ZERO = new Real(0);
    public static final Real ONE = new Real(1);
    public static final Real MINUS_ONE = new Real(-1);

    private static final Values instance = new Values();

    public static Values getDefaultInstance() {
        return instance;
    }

    public static Values getInstance() {
        return instance;
    }

    public Real valueOf(double value) {
        return new Real(value);
    }
}
