import quarolix.game.computer.Field;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import orbital.game.AdversarySearch;
import orbital.game.FieldChangeEvent;
import orbital.game.FieldChangeListener;
import orbital.game.Figure;
import orbital.math.MathUtilities;
import orbital.robotic.Move;
import orbital.robotic.Position;
import orbital.util.OutOfCheeseError;
import orbital.util.Pair;

/**
 * The field of a Seti game.
 */
public final class SetiField extends Field {

  private SetiRules rules;

  /**
   * Set once a move produces a winner. From then on expand returns no options.
   */
  private boolean end = false;

  /**
   * Bucket index = (FRONT or BACK) + (BEAT or MOVE) - forward, with forward in [-2, 2]. Offensive
   * beats fill 0..4, offensive moves 5..9, defensive beats 10..14 and defensive moves 15..19,
   * which gives BUCKETS = 20. For example, a defensive plain move one row forward goes to 10 + 7 -
   * 1 = 16.
   */
  private static final int BEAT = 2;

  private static final int MOVE = 7;

  private static final int FRONT = 0;

  private static final int BACK = 5 * 2;

  private static final int BUCKETS = 2 * BACK;

  /**
   * Creates a new field with defined width and height.
   */
  public SetiField(SetiRules rules, int w, int h) {
    super(w, h);
    this.rules = rules;
  }

  /** Constructor for Beanize. */
  public SetiField() {
  }

  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException imp) {
      imp.printStackTrace();
      throw new OutOfCheeseError();
    }
  }

  boolean isEnd() {
    return end;
  }

  void setEnd(boolean end) {
    this.end = end;
  }

  public void setOurLeague(int league) {
    super.setOurLeague(league);
  }

  SetiRules getRules() {
    return rules;
  }

  public void setTurn(int turn) {
    super.setTurn(turn);
  }

  public Figure getFigure(Position p) {
    Figure f = super.getFigure(p);
    assert f == null || ((SetiFigure) f).getField() == this;
    return f;
  }

  void doTurn() {
    int old_turn = getTurn();
    // Alternates between leagues 1 and 2. Any turn other than 2 becomes 2.
    setTurn(getTurn() == 2 ? 1 : 2);
    // 16: turn change event
    getFieldChangeMulticaster().stateChanged(new FieldChangeEvent(this, 16, new Integer(old_turn)));
  }

  public boolean move(Position source, Move move) {
    boolean ok = super.move(source, move);
    // The winner is checked even when the move returned false.
    if (getRules().checkWinner(this) != 0) {
      setEnd(true);
    }
    return ok;
  }

  FieldChangeListener mygetFieldChangeMulticaster() {
    return super.getFieldChangeMulticaster();
  }

  /**
   * {@inheritDoc}
   * <p>
   * The options of the league to move are sorted into buckets by
   * offensive/defensive position, beating or plain move, and rows moved forward.
   * 
   * @see SetiRules
   */
  public Iterator expand() {
    if (isEnd()) {
      // field is at in end
      return Collections.EMPTY_LIST.iterator();
    }

    // Cloned once and shared by every resulting field as its rules after the step.
    final SetiRules afterStepRules = (SetiRules) rules.clone();

    List<AdversarySearch.Option> bucket[] = new LinkedList[BUCKETS];
    for (int i = 0; i < bucket.length; i++) {
      bucket[i] = new LinkedList<>();
    }
    // bucket index shows order: the lower the index, the earlier its options are returned
    Iterator i = iterateNonEmpty();
    while (i.hasNext()) {
      SetiFigure figure = (SetiFigure) i.next();
      int figure_league = figure.getLeague();
      if (figure_league == getTurn() && figure.onYard(true)) {
        // double check that the league to move has already won
        if (getRules().checkWinner(this) != getTurn()) {
          throw new AssertionError("checkWinner also determines the winner");
        }
        // the game is over on this field
        return Collections.EMPTY_LIST.iterator();
      }
      if (figure_league != getTurn())
        continue;
      // the below code divides the creatures into buckets,
      // sorted by:
      // offensive (or defensive)/movement/beats (or doesn't beat)/front
      boolean offensive = figure.onOffensive();

      Iterator j = figure.iterateValidPairs();
      while (j.hasNext()) {
        Pair pair = (Pair) j.next();
        Move move = (Move) pair.A;
        Position destination = (Position) pair.B;
        int targetLeague = isBeating(move, destination);
        if (targetLeague == figure_league) {
          continue; // don't ever move into own figures
        }
        // Each option gets its own field. Rules are cloned separately for the move, because moving
        // reads them, and are then replaced by afterStepRules.
        SetiField field = (SetiField) clone();
        field.rules = (SetiRules) rules.clone();
        // Swapped only when moving succeeds. A successful move also flips the turn, so the
        // option's field has the opponent to move.
        if (((SetiFigure) field.getFigure(figure)).moving(move, destination)) {
          field.swap(figure, destination);
        }
        field.rules = afterStepRules;
        // League 1 counts increasing y as forward and league 2 decreasing y. For example, league 2
        // going from y=5 to y=3 gives forward 2.
        int forward = ((figure_league == 1) ? 1 : -1) * (destination.y - figure.y);
        // A forward value outside [-2, 2] would leave its bucket range, for example an index of -1
        // for an offensive beat three rows forward.
        assert MathUtilities.isin(forward, -2, +2) : "maximum of 2 rows forward or backward";
        bucket[(offensive ? FRONT : BACK) + (targetLeague != 0 ? BEAT : MOVE) - forward].add(new AdversarySearch.Option(/* field */
        field, /* destination position */
        destination, /* moved piece */
        figure, /* the move */
        move));
      }
    }

    // Concatenating in index order keeps the bucket priority.
    List r = new LinkedList();
    for (int index = 0; index < bucket.length; index++) {
      r.addAll(bucket[index]);
    }
    // An empty option list is accepted only when the opponent of the side to move has already won.
    if (r.isEmpty())
      {
        int w = getRules().checkWinner(this);
        if (w == 0 || w == getTurn()) {
          throw new AssertionError("checkWinner also determines the winner");
        }
      }

    return r.iterator();
  }

  public String toString() {
    return getClass().getName() + "[" + SetiRules.toString(getTurn()) + ", our=" + SetiRules.toString(getOurLeague())
        + "]";
  }

  public String printContents() {
    return toString() + super.toString();
  }
}
