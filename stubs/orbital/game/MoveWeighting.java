/* Stand-in for the outside library orbital.* that no registry serves: only the members this program calls. */
package orbital.game;

import orbital.logic.functor.Function;
import orbital.robotic.Move;
import orbital.robotic.Position;

/** Weighs a move option by the material it takes: 1 when it ends on a figure of another league, else 0. */
public class MoveWeighting implements Function {
    /** A move of a figure on a field to a destination. */
    public static class Argument {
        public final Field field;
        public final Figure figure;
        public final Move move;
        public final Position destination;

        public Argument(Field field, Figure figure, Move move, Position destination) {
            this.field = field;
            this.figure = figure;
            this.move = move;
            this.destination = destination;
        }

        public String toString() {
            return figure + " " + move + " to " + destination;
        }
    }

    public Object apply(Object arg) {
        final Argument a = (Argument) arg;
        final int target = a.field.isBeating(a.move, a.destination);
        return Double.valueOf(target != 0 && target != a.figure.getLeague() ? 1 : 0);
    }
}
