/* Stand-in for the outside library orbital.* that no registry serves: only the members this program calls. */
package orbital.moon.math.functional;

/** Base of functors. */
public abstract class AbstractFunctor {
}
