/* Stand-in for the outside library orbital.* that no registry serves: only the members this program calls. */
package orbital.game;

import java.awt.Image;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import orbital.robotic.Direction;
import orbital.robotic.Move;
import orbital.robotic.Position;
import orbital.util.Pair;

/** A figure at its position on a field, with the moves the rules give it. League 0 is no one: an empty figure. */
public class FigureImpl extends Position implements Figure, Cloneable {
    private Field field;
    private int league;
    private int type;
    private Move[] legalMoves;

    /** The direction and image are for a view, which this program does not have; they are not kept. */
    public FigureImpl(Field fld, int x, int y, Direction dir, int leag, int typ, Image img, Move[] legalMoves) {
        super(x, y);
        this.field = fld;
        this.league = leag;
        this.type = typ;
        this.legalMoves = legalMoves;
    }

    public FigureImpl(int x, int y, int leag, int typ) {
        this(null, x, y, null, leag, typ, null, new Move[0]);
    }

    public Field getField() {
        return field;
    }

    public int getLeague() {
        return league;
    }

    public int getType() {
        return type;
    }

    public boolean isEmpty() {
        return league == 0;
    }

    public void setEmpty() {
        league = 0;
        type = 0;
        legalMoves = new Move[0];
    }

    public void setLegalMoves(Move[] legalMoves) {
        this.legalMoves = legalMoves;
    }

    /** Binds this figure to a field and square. */
    void setField(Field field, int x, int y) {
        this.field = field;
        this.x = x;
        this.y = y;
    }

    /**
     * Called by the field before it performs the move.
     * @return whether the move is one of this figure's legal moves and leads from here to dst on the field.
     */
    protected boolean moving(Move move, Position dst) {
        final Position to = move.destination(this);
        return !isEmpty() && Arrays.asList(legalMoves).contains(move) && field.inRange(to) && to.x == dst.x && to.y == dst.y;
    }

    /** @return a Pair(Move, destination) for each legal move that stays on the field. */
    public Iterator iterateValidPairs() {
        final List pairs = new ArrayList();
        for (Move move : legalMoves) {
            final Position to = move.destination(this);
            if (field.inRange(to))
                pairs.add(new Pair(move, to));
        }
        return pairs.iterator();
    }

    /** @return an option (without its resulting state) for each valid pair. */
    public Iterator possibleMoves() {
        final List options = new ArrayList();
        for (Iterator i = iterateValidPairs(); i.hasNext();) {
            final Pair pair = (Pair) i.next();
            options.add(new AdversarySearch.Option(null, (Position) pair.B, this, (Move) pair.A));
        }
        return options.iterator();
    }

    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public String toString() {
        return getClass().getName() + "[league=" + league + ", type=" + type + " at " + super.toString() + "]";
    }
}
