/* Stand-in for the outside library orbital.* that no registry serves: only the members this program calls. */
package orbital.game;

import java.util.Iterator;

/** A figure on a field; an empty square holds an empty figure. */
public interface Figure {
    int getLeague();

    int getType();

    boolean isEmpty();

    /** Makes this figure an empty one. */
    void setEmpty();

    /** @return an {@link AdversarySearch.Option} for each legal move of this figure on its field. */
    Iterator possibleMoves();
}
