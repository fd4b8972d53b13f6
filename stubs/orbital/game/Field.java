/* Stand-in for the outside library orbital.* that no registry serves: only the members this program calls. */
package orbital.game;

import java.awt.Dimension;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import orbital.robotic.Move;
import orbital.robotic.Position;

/** A rectangular field of figures, every square holding one (an empty figure where nobody stands), and the league on turn. */
public class Field implements Serializable, Cloneable {
    private Figure[][] figures;
    private int turn;
    private transient List<FieldChangeListener> listeners;

    public Field(int width, int height) {
        figures = new Figure[width][height];
    }

    public Field(Dimension dim) {
        this(dim.width, dim.height);
    }

    protected Field() {
    }

    public int getTurn() {
        return turn;
    }

    protected void setTurn(int turn) {
        this.turn = turn;
    }

    public Dimension getDimension() {
        return new Dimension(figures.length, figures[0].length);
    }

    public boolean inRange(Position p) {
        return 0 <= p.x && p.x < figures.length && 0 <= p.y && p.y < figures[0].length;
    }

    public Figure getFigure(Position p) {
        return figures[p.x][p.y];
    }

    /** Puts the figure on the square and binds it to this field there. */
    public void setFigure(Position p, Figure figure) {
        figures[p.x][p.y] = figure;
        if (figure instanceof FigureImpl)
            ((FigureImpl) figure).setField(this, p.x, p.y);
    }

    public boolean isEmpty(Position p) {
        return getFigure(p) == null || getFigure(p).isEmpty();
    }

    /** @return the figures that are not empty, column by column. */
    public Iterator iterateNonEmpty() {
        final List list = new ArrayList();
        for (Figure[] column : figures)
            for (Figure f : column)
                if (f != null && !f.isEmpty())
                    list.add(f);
        return list.iterator();
    }

    /** @return the league of the figure at the destination if the move's last step beats, else 0. */
    public int isBeating(Move move, Position destination) {
        return move.isBeating(move.length() - 1) && !isEmpty(destination) ? getFigure(destination).getLeague() : 0;
    }

    /**
     * Moves the figure at source if the figure agrees (see {@link FigureImpl#moving}).
     * @return whether it moved.
     */
    public boolean move(Position source, Move move) {
        final Position src = new Position(source.x, source.y);
        final Position dst = move.destination(src);
        if (!inRange(dst) || !((FigureImpl) getFigure(src)).moving(move, dst))
            return false;
        swap(src, dst);
        return true;
    }

    /** Exchanges the figures on the two squares. */
    public void swap(Position a, Position b) {
        final Position p = new Position(a.x, a.y);
        final Position q = new Position(b.x, b.y);
        final Figure f = getFigure(p);
        setFigure(p, getFigure(q));
        setFigure(q, f);
    }

    /** @return an option for each move of the league on turn, with the field after it: the game's field knows them. */
    public Iterator expand() {
        throw new UnsupportedOperationException("the rules of the game expand its field");
    }

    public void addFieldChangeListener(FieldChangeListener l) {
        if (listeners == null)
            listeners = new ArrayList<>();
        listeners.add(l);
    }

    /** @return a listener that passes each event on to all registered listeners. */
    public FieldChangeListener getFieldChangeMulticaster() {
        return e -> {
            if (listeners != null)
                for (FieldChangeListener l : listeners)
                    l.stateChanged(e);
        };
    }

    /** Copies the grid: the copy's figures are copies that belong to the copy. */
    public Object clone() throws CloneNotSupportedException {
        final Field c = (Field) super.clone();
        c.listeners = null;
        c.figures = new Figure[figures.length][figures[0].length];
        for (int x = 0; x < figures.length; x++)
            for (int y = 0; y < figures[x].length; y++)
                if (figures[x][y] != null)
                    c.setFigure(new Position(x, y), (Figure) ((FigureImpl) figures[x][y]).clone());
        return c;
    }

    /** @return the board a row a line, each square as league and type, or ".." where it is empty. */
    public String toString() {
        final StringBuilder sb = new StringBuilder("\n");
        for (int y = 0; y < figures[0].length; y++) {
            for (Figure[] column : figures)
                sb.append(column[y] == null || column[y].isEmpty() ? ".." : "" + column[y].getLeague() + column[y].getType()).append(' ');
            sb.append('\n');
        }
        return sb.toString();
    }
}
