import orbital.game.Field;
import orbital.logic.functor.Function;

/**
 * Learning Heuristic.
 * Learns from score feedback.
 */
public interface LearningHeuristic extends Function {

  /**
   * Feed back result to the heuristic.
   * Usually resulting in a subsequent adjustment based on the given state and value.
   * @param state the state to learn for.
   * @param value the idealized heuristics to have returned for the state.
   */
  public void update(Field state, double value);

  /**
   * Make updates visible.
   * Commit state of feedback so far.
   * Usually resulting in a subsequent change of the heuristics guesses and score.
   */
  public void update();

}
