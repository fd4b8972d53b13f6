/*
 * Scores a figure for the league to move. Figures of other leagues get NaN. Otherwise the base
 * weighting from FigureWeighting receives the leagueFigure bonus, plus offensiveFigure for type 2
 * figures.
 */
import java.util.logging.Level;

import orbital.game.FigureWeighting;
import orbital.logic.functor.Function;
import orbital.robotic.strategy.Selection;

/**
 * Specialized FigureWeighting.
 */
final class SetiFigureWeighting extends FigureWeighting {

  protected Computer computer;

  public SetiFigureWeighting(Computer computer, Selection sel, Function w) {
    super(sel, w);
    this.computer = computer;
  }

  public Object apply(Object arg) {
    Argument argument = (Argument) arg;
    int turn = ((SetiField) argument.field).getTurn();
    Computer.logger.log(Level.FINEST, " SF:weighting ... ( {0} -->", argument);
    if (argument.figure.getLeague() != turn)
      return new Double(Double.NaN);

    double val = ((Number) super.apply(arg)).doubleValue();
    if (argument.figure.getLeague() == turn) {
      val += computer.getAspects().leagueFigure;
    }
    // type 2: cephalopode
    if (argument.figure.getType() == 2) {
      // With the default aspects, leagueFigure 0 and offensiveFigure 0.1, a type 2 figure scores
      // its base weight plus 0.1.
      val += computer.getAspects().offensiveFigure;
    }
    Computer.logger.log(Level.FINEST, " SF:  ) is weighted to {0}", new Double(val));
    return new Double(val);
  }

}
