/* Stand-in for the outside library orbital.* that no registry serves: only the members this program calls. */
package orbital.game;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import orbital.logic.functor.Function;
import orbital.robotic.strategy.Selection;
import orbital.util.Pair;

/** Weighs a figure by the weight that the selection picks among the weights of its moves. */
public class FigureWeighting implements Function {
    /** A figure on a field. */
    public static class Argument {
        public final Field field;
        public final Figure figure;

        public Argument(Field field, Figure figure) {
            this.field = field;
            this.figure = figure;
        }

        public String toString() {
            return figure.toString();
        }
    }

    private final Selection selection;
    private final Function moveWeighting;

    /** @param moveWeighting weighs a {@link MoveWeighting.Argument}. */
    public FigureWeighting(Selection selection, Function moveWeighting) {
        this.selection = selection;
        this.moveWeighting = moveWeighting;
    }

    /** @return the selected weight, NaN if the figure has no move of a weight. */
    public Object apply(Object arg) {
        final Argument a = (Argument) arg;
        final List moves = new ArrayList();
        for (Iterator i = a.figure.possibleMoves(); i.hasNext();) {
            final AdversarySearch.Option o = (AdversarySearch.Option) i.next();
            moves.add(new MoveWeighting.Argument(a.field, a.figure, o.getMove(), o.getDestination()));
        }
        final Pair selected = selection.select(moves.iterator(), moveWeighting);
        return selected == null ? Double.valueOf(Double.NaN) : selected.B;
    }
}
