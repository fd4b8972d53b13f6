/* Stand-in for the outside library orbital.* that no registry serves: only the members this program calls. */
package orbital.util;

/** Thrown where something happened that cannot happen. */
public class OutOfCheeseError extends Error {
}
