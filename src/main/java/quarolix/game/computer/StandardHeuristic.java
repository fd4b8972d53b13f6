package quarolix.game.computer;

import orbital.logic.functor.Function;

/**
 * A heuristic feature that describes itself.
 */
public interface StandardHeuristic extends Function
{
    /**
     * Get description of this heuristic.
     */
    String getDescription();
}
