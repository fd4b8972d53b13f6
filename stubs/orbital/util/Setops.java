/* Stand-in for the outside library orbital.* that no registry serves: only the members this program calls. */
package orbital.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Collection helpers. */
public final class Setops {
    private Setops() {
    }

    /** @return a new list of what the iterator gives, in its order. */
    public static List asList(Iterator i) {
        final List list = new ArrayList();
        i.forEachRemaining(list::add);
        return list;
    }
}
