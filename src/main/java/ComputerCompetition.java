import java.awt.Frame;
import java.util.Iterator;

import orbital.game.AdversarySearch;
import orbital.game.Field;
import orbital.game.Figure;
import orbital.robotic.Position;

/**
 * Plays games of two computers against each other.
 */
public class ComputerCompetition {
  private final Frame frame;
  private final ComputerOptimizerSettings settings;
  private final Statistics statistics;
  private final SetiRules rules = new SetiRules();

  /**
   * The result of the last game: the league that won, or minus the league that survived the move
   * limit with more figures, or 0 for none.
   */
  int winner;

  /** The field the last game ended on. */
  SetiField field;

  public ComputerCompetition(Frame frame, ComputerOptimizerSettings settings, Statistics statistics) {
    this.frame = frame;
    this.settings = settings;
    this.statistics = statistics;
  }

  /**
   * Plays one game on a new field until it ends or the move limit of the settings is reached.
   * @param first plays league 1, which moves first.
   * @param second plays league 2.
   * @return the {@link #winner}.
   */
  public int compare(Computer first, Computer second) {
    field = rules.newField();
    Computer[] players = { first, second };
    for (int moves = 0; !field.isEnd() && moves < settings.maxMoves; moves++) {
      AdversarySearch.Option option = players[field.getTurn() - 1].nextMove(field);
      field.move((Position) option.getFigure(), option.getMove());
    }
    if (field.isEnd())
      winner = rules.checkWinner(field);
    else {
      double lead = weightFor(1, field, 0, settings);
      winner = lead > 0 ? -1 : lead < 0 ? -2 : 0;
    }
    return winner;
  }

  /**
   * @return the reward of the league for the last game.
   */
  public double weightFor(int league) {
    return weightFor(league, field, winner, settings);
  }

  /**
   * The reward of a league for a game: 1 if it won, -1 if it lost, and without a winner its share
   * of the figures left on the final field, from -1 (none) to 1 (all).
   */
  static double weightFor(int league, Field fin, int winner, ComputerOptimizerSettings settings) {
    if (winner > 0)
      return winner == league ? 1 : -1;
    int own = 0, all = 0;
    for (Iterator i = fin.iterateNonEmpty(); i.hasNext(); all++)
      if (((Figure) i.next()).getLeague() == league)
        own++;
    return all == 0 ? 0 : (2.0 * own - all) / all;
  }
}
