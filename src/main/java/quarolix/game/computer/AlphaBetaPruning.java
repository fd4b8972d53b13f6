package quarolix.game.computer;

import orbital.logic.functor.BinaryPredicate;
import orbital.logic.functor.Function;

/**
 * Alpha-beta pruning that decides whose turn it is by the league stored in the {@link Field}.
 */
public class AlphaBetaPruning extends orbital.game.AlphaBetaPruning
{
    /**
     * Create new instance.
     */
    public AlphaBetaPruning(int searchDepth, Function evaluationHeuristic)
    {
        super(searchDepth, evaluationHeuristic);
    }

    /**
     * Create new instance.
     */
    public AlphaBetaPruning(int searchDepth, Function evaluationHeuristic, BinaryPredicate comparisonHint)
    {
        super(searchDepth, evaluationHeuristic, comparisonHint);
    }

    /**
     * Test whether the given state is corresponding to our leagues turn.
     * @return <tt>true</tt> if <code>state.getTurn()</code> is our league
     * and <tt>false</tt> if it is another league.
     * @see Field#getOurLeague()
     * @see orbital.game.Field#getTurn()
     */
    protected boolean isOurLeaguesTurn(orbital.game.Field state)
    {
    	final boolean isOur;
    	// The cast requires the state to be this package's Field. Our league must already be set,
    	// since 0 means unset.
    	assert ((Field)state).getOurLeague() > 0 : "our league is not just no one";
    	isOur = (state.getTurn() == ((Field)state).getOurLeague());
    	// This cross-checks against the superclass's own test, and only when assertions are
    	// enabled.
    	assert isOur == super.isOurLeaguesTurn(state);
    	return isOur;
    }

}
