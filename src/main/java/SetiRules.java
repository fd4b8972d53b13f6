import java.io.Serializable;
import java.util.Iterator;

import orbital.game.Figure;
import orbital.robotic.Direction;
import orbital.robotic.Move;
import orbital.robotic.Position;
import orbital.util.Pair;

/**
 * The rules of Seti.
 * Two leagues play on a field of 10 columns and 5 rows; league 1 starts on column 0 and moves first,
 * league 2 starts on the last column. Each league has one pique (type 1) and four cephalopodes (type 2).
 * A pique steps to any of its eight neighbours, a cephalopode jumps one column and two rows or two
 * columns and one row. A move onto a figure of the other league beats it; in conquered mode the
 * beaten figure is reborn for the league that beat it.
 * The league on turn with a figure on its goal column has won; the league on turn with no move left has lost.
 */
public class SetiRules implements Cloneable, Serializable {
  private static final long serialVersionUID = -2402760328470211394L;

  static final int WIDTH = 10;
  static final int HEIGHT = 5;

  private static final String[] leagues = { "none", "blue", "red" };
  private static final String[] types = { "empty", "pique", "cephalopode" };

  /** legal moves per figure type */
  private static final Move[][] legalMoves = {
    {},
    moves(new int[][] { {1, 0}, {1, 1}, {0, 1}, {-1, 1}, {-1, 0}, {-1, -1}, {0, -1}, {1, -1} }),
    moves(new int[][] { {1, 2}, {2, 1}, {2, -1}, {1, -2}, {-1, -2}, {-2, -1}, {-2, 1}, {-1, 2} })
  };

  private final boolean conquered;

  /**
   * @param conquered whether beaten figures are reborn for the league that beat them.
   */
  public SetiRules(boolean conquered) {
    this.conquered = conquered;
  }

  public SetiRules() {
    this(false);
  }

  private static Move[] moves(int[][] steps) {
    Move[] m = new Move[steps.length];
    for (int i = 0; i < steps.length; i++)
      m[i] = new Move(new Direction[] { new Direction(steps[i][0], steps[i][1]) }, new boolean[] { true });
    return m;
  }

  public static String toString(int league) {
    return leagues[league];
  }

  public static String typeString(int type) {
    return types[type];
  }

  public boolean isConquered() {
    return conquered;
  }

  /**
   * @return a new figure of the league and type with the legal moves of its type.
   */
  public Figure newFigure(int x, int y, int league, int type) {
    SetiFigure f = new SetiFigure(x, y, league, type);
    f.setLegalMoves(legalMoves[type]);
    return f;
  }

  /**
   * @return the start position of a new game: each league's pique in the middle of its base column
   * and its cephalopodes on the other rows; league 1 on turn.
   */
  public SetiField newField() {
    SetiField field = new SetiField(this, WIDTH, HEIGHT);
    for (int x = 0; x < WIDTH; x++)
      for (int y = 0; y < HEIGHT; y++) {
        int league = x == 0 ? 1 : x == WIDTH - 1 ? 2 : 0;
        field.setFigure(new Position(x, y), newFigure(x, y, league, league == 0 ? 0 : y == HEIGHT / 2 ? 1 : 2));
      }
    field.setTurn(1);
    return field;
  }

  /**
   * @return the league that has won on the field, or 0 if none has yet.
   */
  public int checkWinner(SetiField field) {
    int turn = field.getTurn();
    boolean canMove = false;
    for (Iterator i = field.iterateNonEmpty(); i.hasNext();) {
      SetiFigure figure = (SetiFigure) i.next();
      if (figure.getLeague() != turn)
        continue;
      if (figure.onYard(true))
        return turn;
      for (Iterator j = figure.iterateValidPairs(); !canMove && j.hasNext();) {
        Pair pair = (Pair) j.next();
        canMove = field.isBeating((Move) pair.A, (Position) pair.B) != turn;
      }
    }
    return canMove ? 0 : 3 - turn;
  }

  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException imp) {
      throw new InternalError(imp);
    }
  }
}
