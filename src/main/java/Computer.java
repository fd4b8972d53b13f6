import java.util.Iterator;
import java.util.logging.Logger;

import orbital.game.AdversarySearch;
import orbital.game.FigureWeighting;
import orbital.game.MoveWeighting;
import orbital.robotic.Move;
import orbital.robotic.Position;
import orbital.robotic.strategy.Selection;
import orbital.util.Pair;

/**
 * A computer player that weighs fields by its {@link SetiAspects}.
 */
public class Computer {
  static final Logger logger = Logger.getLogger(Computer.class.getName());

  private final SetiAspects aspects;

  private final Selection selection = new Selection();

  /** weighs the figures on turn by the material their moves may take */
  private final SetiFigureWeighting figureWeighting;

  /** weighs every move option */
  private final MoveOptionValueWeighting moveOptionWeighting;

  public Computer(SetiAspects aspects) {
    this.aspects = aspects;
    this.figureWeighting = new SetiFigureWeighting(this, selection, new MoveWeighting());
    this.moveOptionWeighting = new MoveOptionValueWeighting(this);
  }

  public Computer() {
    this(new SetiAspects());
  }

  public SetiAspects getAspects() {
    return aspects;
  }

  /**
   * Determines the move of the league on turn, which becomes the field's own league.
   * @return the option to play, or null if there is none.
   */
  public AdversarySearch.Option nextMove(SetiField field) {
    field.setOurLeague(field.getTurn());
    return determineNextMove(field);
  }

  /**
   * Chooses the option whose field weighs least for the opponent, looking ahead as deep as the aspects say.
   */
  protected AdversarySearch.Option determineNextMove(SetiField field) {
    Pair best = choose(field);
    if (best == null)
      return null;
    AdversarySearch.Option option = (AdversarySearch.Option) best.A;
    option.setUtility(((Number) best.B).doubleValue());
    return option;
  }

  /**
   * @return the option of the greatest weight with its weight: minus the weight of its field for the
   * opponent, or null if there is no option.
   */
  private Pair choose(SetiField field) {
    aspects.descend();
    try {
      return selection.select(field.expand(), option -> -weight((SetiField) ((AdversarySearch.Option) option).getState()));
    } finally {
      aspects.ascend();
    }
  }

  /**
   * @return the weight of the field for the league on turn, after the best option while the aspects descend.
   */
  private double weight(SetiField field) {
    if (aspects.isDescending()) {
      Pair best = choose(field);
      if (best != null)
        return ((Number) best.B).doubleValue();
    }
    double weight = 0;
    for (Iterator i = field.iterateNonEmpty(); i.hasNext();) {
      SetiFigure figure = (SetiFigure) i.next();
      weight += weightOf(figureWeighting.apply(new FigureWeighting.Argument(field, figure)));
      for (Iterator j = figure.iterateValidPairs(); j.hasNext();) {
        Pair pair = (Pair) j.next();
        weight += weightOf(moveOptionWeighting.apply(new MoveWeighting.Argument(field, figure, (Move) pair.A, (Position) pair.B)));
      }
    }
    int winner = field.getRules().checkWinner(field);
    return weight + (winner == 0 ? 0 : winner == field.getTurn() ? aspects.winning : aspects.losing);
  }

  /** NaN weighs nothing. */
  private static double weightOf(Object weight) {
    double w = ((Number) weight).doubleValue();
    return Double.isNaN(w) ? 0 : w;
  }

  public String toString() {
    return getClass().getName() + "[" + aspects + "]";
  }
}
