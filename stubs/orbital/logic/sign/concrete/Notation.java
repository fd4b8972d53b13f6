/* Stand-in for the outside library orbital.* that no registry serves: only the members this program calls. */
package orbital.logic.sign.concrete;

/** Text of compositions. */
public class Notation {
    public static final Notation DEFAULT = new Notation();

    /** @return the text of the compositor applied to the component, as in <code>f(g)</code>. */
    public String format(Object compositor, Object component) {
        return compositor + "(" + component + ")";
    }
}
