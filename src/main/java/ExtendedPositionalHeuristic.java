import java.io.Serializable;
import java.util.Collection;

import orbital.logic.functor.Function;
import orbital.robotic.Position;

/**
 * Positional features on the position tables of {@link HeuristicConfiguration},
 * looked up at each figure's position relative to its own side.
 */
class ExtendedPositionalHeuristic {

  private ExtendedPositionalHeuristic() {
    // not to be instantiated
  }

  /**
   * Creates the extended positional features, the friend ones first, then the foe ones.
   */
  public static Collection createHeuristics() {
    return quarolix.game.computer.PositionalHeuristic.createHeuristics(HeuristicConfiguration.Positional_positionValues, new RelativeCoordinates(),
        HeuristicConfiguration.Positional_stretchingFactors, HeuristicConfiguration.Positional_rangeMin, HeuristicConfiguration.Positional_rangeMax);
  }

  /**
   * The position of a SetiFigure relative to its own side.
   */
  private static class RelativeCoordinates implements Function, Serializable {
    private static final long serialVersionUID = -3419475826148376215L;

    public Object apply(Object figure) {
      final SetiFigure f = (SetiFigure) figure;
      return new Position(f.relativeX(), f.relativeY());
    }
  }
}
