/* Stand-in for the outside library orbital.* that no registry serves: only the members this program calls. */
package orbital.game;

import orbital.robotic.Move;
import orbital.robotic.Position;

/** Search for a move in a game of two adversaries. */
public interface AdversarySearch {
    /** @return the option chosen in the state, or null if there is none. */
    Option solve(Field state);

    /** A move option: the state it leads to, its destination, the moving figure, the move and its utility. */
    class Option {
        private final Field state;
        private final Position destination;
        private final Figure figure;
        private final Move move;
        private double utility = Double.NaN;

        public Option(Field state, Position destination, Figure figure, Move move) {
            this.state = state;
            this.destination = destination;
            this.figure = figure;
            this.move = move;
        }

        public Field getState() {
            return state;
        }

        public Position getDestination() {
            return destination;
        }

        public Figure getFigure() {
            return figure;
        }

        public Move getMove() {
            return move;
        }

        public double getUtility() {
            return utility;
        }

        public void setUtility(double utility) {
            this.utility = utility;
        }

        public String toString() {
            return "Option[" + figure + " " + move + " to " + destination + ", utility=" + utility + "]";
        }
    }
}
