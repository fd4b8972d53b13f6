import java.util.ArrayList;
import java.util.List;

import orbital.game.AdversarySearch;
import orbital.game.Field;
import orbital.game.ProbabilisticAlphaBetaPruning;
import orbital.logic.functor.Function;
import orbital.util.Pair;

/**
 * A learning computer with eligibility traces: during a game it keeps the fields it moved on with
 * their search values, and when the game is finished it feeds each of them the lambda-return back
 * from the final reward.
 */
public class EligibilityTracesLearningComputer extends LearningComputer {
  /** the decay of the traces: 0 learns from the next search value alone, 1 from the final reward alone. */
  private static final double LAMBDA = 0.7;

  /** Pair(field, search value) for each move of the current game */
  private final List trace = new ArrayList();

  public EligibilityTracesLearningComputer(Function utility, ProbabilisticAlphaBetaPruning.ProbabilisticPreference preference) {
    super(utility, preference);
    setIntermediateFeedback(false);
    setFinalFeedback(false);
  }

  protected AdversarySearch.Option determineNextMove(SetiField field) {
    // no league yet: a new game begins
    if (getLeague() == 0)
      trace.clear();
    AdversarySearch.Option eva = super.determineNextMove(field);
    if (eva != null)
      trace.add(new Pair(field.clone(), new Double(Math.max(-1, Math.min(1, eva.getUtility())))));
    return eva;
  }

  protected void finish(Field fin, int winner) {
    if (getUtility() instanceof LearningHeuristic) {
      LearningHeuristic lh = (LearningHeuristic) getUtility();
      double lambdaReturn = ComputerCompetition.weightFor(getLeague(), fin, winner, settings);
      for (int i = trace.size() - 1; i >= 0; i--) {
        Pair p = (Pair) trace.get(i);
        lh.update((Field) p.A, lambdaReturn);
        lambdaReturn = (1 - LAMBDA) * ((Double) p.B).doubleValue() + LAMBDA * lambdaReturn;
      }
    }
    super.finish(fin, winner);
  }
}
