/* Stand-in for the outside library orbital.* that no registry serves: only the members this program calls. */
package orbital.util;

/** Carries a checked exception where none may be thrown. */
public class InnerCheckedException extends RuntimeException {
    public InnerCheckedException(Throwable cause) {
        super(cause);
    }

    public InnerCheckedException(Throwable cause, String message) {
        super(message, cause);
    }
}
