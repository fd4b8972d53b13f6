package quarolix.game.computer;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import orbital.game.AdversarySearch;
import orbital.logic.functor.BinaryPredicate;
import orbital.logic.functor.Function;
import orbital.math.MathUtilities;

/**
 * Optimistic Alpha Beta Pruning.
 * <p>
 * Implementation always derives an option to be chosen, regardless whether better
 * than no option at all. Besides the usual alpha-beta value, the average utility of
 * the evaluated successors is kept as a probable estimate, which decides between
 * options of (almost) equal value.
 * </p>
 *
 * @see AlphaBetaPruning
 */
public class OptimisticAlphaBetaPruning extends AlphaBetaPruning {
	/**
	 * Uses the AlphaBetaPruning logger name, so that logger's level also controls the FINEST
	 * output here.
	 */
	static final Logger logger = Logger.getLogger(AlphaBetaPruning.class.getName());

	/**
	 * Tolerance for fuzzy float comparison.
	 */
	private static final double tolerance = 0.0001;

	/**
	 * The currently measured depth for which the recursion is looking.
	 * <p>
	 * NOT thread-safe.
	 */
	private transient int/*depth*/ currentDepth = 0;

	public OptimisticAlphaBetaPruning(int/*depth*/ maxDepth, Function utility) {
		super(maxDepth, utility);
	}
	public OptimisticAlphaBetaPruning(int/*depth*/ maxDepth, Function utility, BinaryPredicate utilityGreaterThan) {
		super(maxDepth, utility, utilityGreaterThan);
	}

	/**
	 * Checks whether the option with utility <tt>v</tt> is preferred to
	 * the one with utility <tt>w</tt>.
	 * <p>
	 * If either value of the second option is unknown (NaN), the first one is preferred.
	 * Otherwise the first one is preferred if its utility is greater, or if both utilities
	 * are equal up to a little tolerance and its probable estimate is greater.
	 * </p>
	 *
	 * @param v
	 *   the utility value of the alternative option.
	 * @param vProbable
	 *   the probable estimate of the utility of the alternative option.
	 * @param w
	 *   the utility value of the currently best option.
	 * @param wProbable
	 *   the probable estimate of the utility of the currently best option.
	 * @return whether the alternative option is preferred.
	 */
	protected boolean isPreferred(double v, double vProbable, double w, double wProbable) {
		// max_ starts with bestProbable NaN, so the first successor is always accepted, even when
		// its value is -infinity.
		if (Double.isNaN(w) || Double.isNaN(wProbable)) {
			// always prefer a choice to an unknown one
			return true;
		} else {
			// && binds tighter than ||, so a greater utility always wins. The estimate only
			// decides when both utilities are within tolerance. Example: v=0.49995 and w=0.5 are
			// equal within 0.0001, so v wins if its estimate is higher.
			return v > w || MathUtilities.equals(v, w, tolerance) && vProbable > wProbable;
		}
	}

	/**
	 * Not supported, the four-argument variant is used instead.
	 *
	 * @param v
	 *   the utility value of the alternative option.
	 * @param w
	 *   the utility value of the currently best option.
	 */
	protected final boolean isPreferred(double v, double w) {
		// Final and throwing, so no search path can fall back to a comparison that ignores the
		// estimates.
		throw new InternalError("used isPreferred(double,double,double,double) instead");
	}

	protected int/*depth*/ getCurrentDepth() {
		return currentDepth;
	}
	private void setCurrentDepth(int/*depth*/ newDepth) {
		currentDepth = newDepth;
	}

	/**
	 * Returns the next depth value when descending recursively in one recursion step.
	 * Default implementation always increments by 1.
	 * @see orbital.game.AdversarySearch
	 */
	protected/*depth*/int descendTo(orbital.game.Field state, boolean maxState) {
		// One step per ply. isOurLeaguesTurn reads the parity of this depth and cutOff compares it
		// with maxDepth, so a larger step changes both.
		return getCurrentDepth()+1;
	}

	/**
	 * Searches the option to be chosen for the leader.
	 *
	 * @preconditions isOurLeaguesTurn(state)
	 * @preconditions getCurrentDepth() == 0
	 * @return the preferred option adjacent to <tt>state</tt>, or <code>null</code> if there is none.
	 *
	 * @see orbital.game.AdversarySearch
	 */
	public AdversarySearch.Option solve(orbital.game.Field state) {
		assert getCurrentDepth() == 0 : "search starts at currentDepth 0";
		try {
			// The full window keeps every root successor in play. At the root, beta can only cut
			// when a value is +infinity.
			return max_(state, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY);
		} finally {
			assert getCurrentDepth() == 0 : "search ends at currentDepth 0";
		}
	}

	/**
	 * Recursion start iteration, the actual algorithm.
	 *
	 * @preconditions isOurLeaguesTurn(state)
	 * @preconditions !cutOff(state)
	 */
	private AdversarySearch.Option max_(orbital.game.Field state, double alpha, double beta) {
		assert isOurLeaguesTurn(state) : "otherwise ours would not have an opportunity to move, anyway";
		final int oldDepth = getCurrentDepth();
		// The root runs at depth 1, so cutOff (depth > maxDepth) can only hit here if maxDepth is
		// below 1.
		setCurrentDepth(descendTo(state,true));
		try {
			// choose the preferred successor, keeping the probable estimate of the best one
			// for deciding between options of equal value
			AdversarySearch.Option bestOption = null;
			double bestProbable = Double.NaN;
			if (cutOff(state))
				throw new AssertionError("should never cut off the very first node prior to attempting any moves. currentDepth="+currentDepth+", maxDepth=" + getMaxDepth());
			for (Iterator successorIterator = successors(state); successorIterator.hasNext(); ) {
				final AdversarySearch.Option option = (AdversarySearch.Option)successorIterator.next();
				// The successor's side comes from the parity of currentDepth, not from the state.
				// Depth 1 here is odd, so root successors are min nodes.
				final double[] minimax = minimax(option.getState(), alpha, beta);
				final double v/*minimax*/ = minimax[0];
				assert bestOption != null || (Double.isNaN(bestProbable) && (Double.isNaN(alpha) || alpha == Double.NEGATIVE_INFINITY)) : "no option means " + alpha + " (est " + bestProbable + ")";
				if (isPreferred(v,minimax[1], alpha,bestProbable)) {
					logger.log(Level.FINEST, "evaluate utility: {1} for {0} preferred to {2} of {3}",
						   new Object[] { format(v), option, format(alpha), bestOption });
					// alpha is both the best value so far and the lower bound passed to later
					// siblings.
					alpha = v;
					bestOption = option;
					bestProbable = minimax[1];
				} else {
					assert bestOption != null : "always prefer choices to null, but did not prefer " + option + " with " + minimax[0] + " (est " + minimax[1] + ") to best " + bestOption + " with " + alpha + "(est " + bestProbable + ")";
					logger.log(Level.FINEST, "evaluate utility: {1} for {0} =< {2} for {3}",
						   new Object[] { format(v), option, format(alpha), bestOption });
				}
				if(alpha >= beta)
					break;
			}
			if (bestOption != null) {
				// The returned option carries the minimax value, not the estimate.
				bestOption.setUtility(alpha);
				return bestOption;
			} else {
				// With the usual infinite window, null means the state had no successors at all.
				assert !successors(state).hasNext() || alpha != Double.NEGATIVE_INFINITY || beta != Double.POSITIVE_INFINITY : "at least with usual arguments there must have been no successors in order to produce no best option";
				return bestOption;
			}
		} finally {
			// The depth is restored even when an exception escapes, so the next solve again starts
			// at 0.
			setCurrentDepth(oldDepth);
		}
	}

	private double[] minimax(orbital.game.Field state, double alpha, double beta) {
		return isOurLeaguesTurn(state) ? max(state,alpha,beta) : min(state,alpha,beta);
	}

	/**
	 * Minimum probable value derivation.
	 *
	 * @preconditions !isOurLeaguesTurn(state)
	 */
	private double[] min(orbital.game.Field state, double alpha, double beta) {
		final int oldDepth = getCurrentDepth();
		setCurrentDepth(descendTo(state,false));
		try {
			double sum = 0;
			int sum_count = 0;
			// A leaf's estimate equals its utility, because sum_count is still 0.
			if (cutOff(state))
				return estimateProbable(utility(state), sum, sum_count);
			Iterator successorIterator = successors(state);
			do {
				// A field without replies has ended, and its utility values it.
				if (!successorIterator.hasNext())
					return estimateProbable(sum_count == 0 ? utility(state) : beta, sum, sum_count);
				final AdversarySearch.Option option = (AdversarySearch.Option) successorIterator.next();
				// Only the children's minimax values are averaged. Their own estimates are
				// dropped.
				final double minimax = minimax(option.getState(), alpha, beta)[0];
				sum += minimax;
				sum_count++;
				beta = Math.min(beta, minimax);
			} while (!(beta <= alpha));
			// Example: alpha=2 and children 3 then 1 give beta=1, a cut. The result is {1, (3+1)/2
			// = 2.0}, averaged only over children evaluated before the cut. Returning beta, not
			// alpha, keeps this below a sibling of value alpha.
			return estimateProbable(beta, sum, sum_count);
		} finally {
			setCurrentDepth(oldDepth);
		}
	}

	/**
	 * Maximum probable value derivation.
	 *
	 * @preconditions isOurLeaguesTurn(state)
	 */
	private double[] max(orbital.game.Field state, double alpha, double beta) {
		final int oldDepth = getCurrentDepth();
		setCurrentDepth(descendTo(state,true));
		try {
			double sum = 0;
			int sum_count = 0;
			if (cutOff(state))
				return estimateProbable(utility(state), sum, sum_count);
			Iterator successorIterator = successors(state);
			do {
				if (!successorIterator.hasNext())
					return estimateProbable(sum_count == 0 ? utility(state) : alpha, sum, sum_count);
				final AdversarySearch.Option option = (AdversarySearch.Option) successorIterator.next();
				final double minimax = minimax(option.getState(), alpha, beta)[0];
				sum += minimax;
				sum_count++;
				alpha = Math.max(alpha, minimax);
			} while (!(alpha >= beta));
			// On a cut the result is alpha, and the estimate averages only the children evaluated
			// so far.
			return estimateProbable(alpha, sum, sum_count);
		} finally {
			setCurrentDepth(oldDepth);
		}
	}

	/**
	 * Computes a probable estimated value as the average of the evaluated utilities.
	 * <pre>
	 * E = sum / sum_count
	 * </pre>
	 * @return <code>{ resultForMinMax, E }</code>,
	 * where <code>E</code> is <code>resultForMinMax</code> if nothing has been evaluated.
	 */
	private static double[] estimateProbable(double resultForMinMax, double sum, int sum_count) {
		// sum_count 0 would divide by zero, so the estimate then falls back to the result itself.
		return new double[] { resultForMinMax, sum_count == 0 ? resultForMinMax : sum/sum_count };
	}

	private double utility(orbital.game.Field state) {
		return ((Number) getUtility().apply(state)).doubleValue();
	}

	private Object format(double v) {
		return v+"";
	}
	protected boolean isOurLeaguesTurn(orbital.game.Field state) {
		// The state is ignored. Even depths are our turn, odd depths the opponent's.
		return currentDepth%2==0; // maximum goes first
	}
	protected boolean cutOff(orbital.game.Field state) {
		// Strictly greater: nodes at maxDepth are still expanded, and utility is applied at
		// maxDepth+1.
		return currentDepth>getMaxDepth();
	}
}
