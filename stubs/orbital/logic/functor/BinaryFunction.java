/* Stand-in for the outside library orbital.* that no registry serves: only the members this program calls. */
package orbital.logic.functor;

/** A function of two arguments. */
public interface BinaryFunction {
    Object apply(Object first, Object second);
}
