/* Stand-in for the outside library orbital.* that no registry serves: only the members this program calls. */
package orbital.math;

/** Creates values. */
public interface ValueFactory {
    Real valueOf(double value);
}
