/* Stand-in for the outside library orbital.* that no registry serves: only the members this program calls. */
package orbital.logic.functor;

/** A predicate of two arguments. */
public interface BinaryPredicate {
    boolean apply(Object first, Object second);
}
