/* Stand-in for the outside library orbital.* that no registry serves: only the members this program calls. */
package orbital.math.functional;

import orbital.math.Real;

/** A real function with its derivative, integral and norm. */
public interface Function extends orbital.logic.functor.Function {
    Function derive();

    Function integrate();

    /** @return the supremum of its absolute values. */
    Real norm();
}
