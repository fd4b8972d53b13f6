/* Stand-in for the outside library orbital.* that no registry serves: only the members this program calls. */
package orbital.math;

/** Arithmetic objects. */
public interface Arithmetic {
    Arithmetic multiply(Arithmetic b);

    Arithmetic subtract(Arithmetic b);
}
