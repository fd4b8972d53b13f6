/* Stand-in for the outside library orbital.* that no registry serves: only the members this program calls. */
package orbital.logic.functor;

/** A function of one argument. */
public interface Function {
    Object apply(Object arg);
}
