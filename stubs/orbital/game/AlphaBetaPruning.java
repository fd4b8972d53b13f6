/* Stand-in for the outside library orbital.* that no registry serves: only the members this program calls. */
package orbital.game;

import java.util.Iterator;

import orbital.logic.functor.BinaryPredicate;
import orbital.logic.functor.Function;

/**
 * Alpha-beta search up to a maximum depth, where the utility evaluates states
 * for the league on turn in the state the search started in.
 */
public class AlphaBetaPruning implements AdversarySearch {
    private final int maxDepth;
    private final Function utility;
    private final BinaryPredicate comparisonHint;
    private int depth;
    private int ourLeague;

    public AlphaBetaPruning(int maxDepth, Function utility) {
        this(maxDepth, utility, null);
    }

    /** @param comparisonHint decides whether a utility (first) is preferred to another (second). */
    public AlphaBetaPruning(int maxDepth, Function utility, BinaryPredicate comparisonHint) {
        this.maxDepth = maxDepth;
        this.utility = utility;
        this.comparisonHint = comparisonHint;
    }

    public Function getUtility() {
        return utility;
    }

    public int getMaxDepth() {
        return maxDepth;
    }

    public AdversarySearch.Option solve(Field state) {
        ourLeague = state.getTurn();
        depth = 1;
        Option best = null;
        double alpha = Double.NEGATIVE_INFINITY;
        try {
            for (Iterator i = successors(state); i.hasNext();) {
                final Option option = (Option) i.next();
                final double v = value(option.getState(), alpha, Double.POSITIVE_INFINITY);
                if (best == null || isPreferred(v, alpha)) {
                    best = option;
                    alpha = v;
                }
            }
        } finally {
            depth = 0;
        }
        if (best != null)
            best.setUtility(alpha);
        return best;
    }

    private double value(Field state, double alpha, double beta) {
        if (cutOff(state))
            return ((Number) utility.apply(state)).doubleValue();
        final Iterator i = successors(state);
        if (!i.hasNext())
            return ((Number) utility.apply(state)).doubleValue();
        final boolean max = isOurLeaguesTurn(state);
        depth++;
        try {
            while (i.hasNext() && alpha < beta) {
                final double v = value(((Option) i.next()).getState(), alpha, beta);
                if (max)
                    alpha = Math.max(alpha, v);
                else
                    beta = Math.min(beta, v);
            }
        } finally {
            depth--;
        }
        return max ? alpha : beta;
    }

    /** @return the options of the state. */
    protected Iterator successors(Field state) {
        return state.expand();
    }

    /** @return whether the league on turn in the state is the one on turn where the search started. */
    protected boolean isOurLeaguesTurn(Field state) {
        return state.getTurn() == ourLeague;
    }

    /** @return whether the state is as deep as the search goes. */
    protected boolean cutOff(Field state) {
        return depth >= maxDepth;
    }

    /** @return whether utility v is preferred to utility w: by the comparison hint if there is one, else the greater. */
    protected boolean isPreferred(double v, double w) {
        return comparisonHint != null ? comparisonHint.apply(Double.valueOf(v), Double.valueOf(w)) : v > w;
    }
}
