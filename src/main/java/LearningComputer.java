/*
 * Plays moves by alpha-beta search over a utility function and, when that function is a
 * LearningHeuristic, trains it from its own play. determineNextMove first takes the league from
 * the field and searches through determineNextMove_nolearn, then feeds the clamped search value
 * back for the current field. finish rewards the final position, commits all feedback and resets
 * the league to 0. The league follows a 0, league, 0 cycle, so each game must end with finish
 * before the computer can play for the other side.
 */
import quarolix.game.computer.OptimisticAlphaBetaPruning;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

import orbital.game.AdversarySearch;
import orbital.game.AlphaBetaPruning;
import orbital.game.Field;
import orbital.game.ProbabilisticAlphaBetaPruning;
import orbital.logic.functor.Function;
import orbital.util.Setops;

/**
 * Computers which learn based on experience, using an alpha-beta pruning algorithm in each step.
 */
public class LearningComputer extends UtilityComputer {

	/**
	 * Only read in the explorative search, where it makes successors always be shuffled.
	 */
	private static final boolean DEFAULT_SHUFFLE_SUCCESSORS = true;
	/**
	 * When false, finish still commits earlier feedback but gives no reward for the final
	 * position.
	 */
	private boolean finalFeedback = true;
	/**
	 * When false, determineNextMove gives no per-move feedback to the heuristic.
	 */
	private boolean intermediateFeedback = true;

  protected final void setFinalFeedback(boolean feedback) {
    this.finalFeedback = feedback;
  }
  protected final void setIntermediateFeedback(boolean feedback) {
    this.intermediateFeedback = feedback;
  }

  private static PersistentValue psettings = PersistentValue.getPersistentValue(ComputerOptimizer.class.getName()+".settings", new ComputerOptimizerSettings());
  /**
   * Read once when the class loads, from the persisted value or the default settings object;
   * finish passes it to ComputerCompetition.weightFor to weigh the end-of-game reward.
   */
  static ComputerOptimizerSettings settings = (ComputerOptimizerSettings) psettings.getValue();

  // 0 means no league assigned yet
  private int league = 0;
  /**
   * A null preference, or one whose improve probability is 1, gives the plain search without
   * shuffling or preference.
   */
  private ProbabilisticAlphaBetaPruning.ProbabilisticPreference preference;

    public LearningComputer(Function utility, ProbabilisticAlphaBetaPruning.ProbabilisticPreference preference) {
	super(utility);
	this.preference = preference;
    }
    public LearningComputer(int league, Function utility, ProbabilisticAlphaBetaPruning.ProbabilisticPreference preference) {
	super(utility);
	this.preference = preference;
	this.league = league;
    }

    public LearningComputer(String file) {
      super(file);
    }
    public LearningComputer(int league, String file) {
      super(file);
      this.league = league;
    }

    /**
     * Default constructor for default non-explorative state
     * @see #LearningComputer(Function, ProbabilisticAlphaBetaPruning.ProbabilisticPreference)
     */
    public LearningComputer() {
	// The cast selects the file constructor, with a null file.
	this((String) null);
    }

    public ProbabilisticAlphaBetaPruning.ProbabilisticPreference getExplorative() {
	return this.preference;
    }
    public void setExplorative(ProbabilisticAlphaBetaPruning.ProbabilisticPreference newExplorative) {
	this.preference = newExplorative;
    }

    protected void setLeague(int l) {
      // Only a direct change between two different nonzero leagues is refused; for example 1 to 0,
      // 0 to 2 and 1 to 1 pass, but 1 to 2 throws.
      if (getLeague() != l && getLeague() != 0 && l != 0)
        throw new IllegalStateException("cannot set computer for "+SetiRules.toString(getLeague())+" directly to an opponent league "+SetiRules.toString(l)+". Intermediate change to Figure.NOONE is required.");
      this.league = l;
    }
    protected int getLeague() {
      return league;
    }

    protected void finish(Field fin, int winner) {
      int league = getLeague();
      assert league != 0: "we should at least have had a chance to move before the game ends again";

      final Function utility = getUtility();
      System.err.println("Finished game "+league);
      if (utility instanceof LearningHeuristic) {
        LearningHeuristic lh = (LearningHeuristic) utility;
        // The reward depends on our league, the final field, who won and the shared settings.
        double reward = ComputerCompetition.weightFor(league, fin, winner, settings);
        // The log uses the absolute winner; a negative winner is reported as having survived
        // rather than won.
        Computer.logger.log(Level.FINE,"reward {0} for {1} since {2} has {3}", new Object[] { new Double(reward), SetiRules.toString(league), SetiRules.toString(Math.abs(winner)), winner>=0?"won":"survived" });

        if (winner != 0)
          System.err.println("WE HAD A WINNER!");

        if (finalFeedback)
          lh.update(fin, reward);
        // Runs even without final feedback, so updates given during the game's moves are still
        // committed.
        lh.update();
      }

      // Clears the league so the next game's first move may take either side.
      setLeague(0);
    }

    protected AdversarySearch.Option determineNextMove(SetiField field) {
      Function utility = getUtility();

      AdversarySearch.Option eva = determineNextMove_nolearn(field);
      assert eva != null || !field.expand().hasNext() : "only end of game should result in no more moves "+field.printContents();
      assert eva != null || field.isEnd() : "only end of game should result in no more moves "+field.printContents();
      // A null option only happens at the end of the game, and then no feedback is given.
      if (eva == null)
        return null;
      assert eva != null : "computers should evaluate to anything at least";
      float value = (float) eva.getUtility();
      // Infinite utilities from won or lost positions become +1 or -1, so the heuristic is trained
      // toward a finite value; a position searched as a sure loss is taught as -1.
      if (value == Float.NEGATIVE_INFINITY)
        value = -1;
      else if (value == Float.POSITIVE_INFINITY)
        value = 1;
      assert !Float.isNaN(value) : "NaN is not an evaluation";
      if (Float.isNaN(value))
        throw new Error("NaN is not an evaluation");

      // Trains the heuristic to predict, for the current field, the value the deeper search found.
      if (intermediateFeedback && utility instanceof LearningHeuristic)
        ((LearningHeuristic)utility).update(field, value);

      return eva;
    }

    protected AdversarySearch.Option determineNextMove_nolearn(SetiField field) {
      // Taken from the field on every move; finish later relies on this league being set.
      setLeague(field.getOurLeague()); // @see #finish(Field, int)
      assert field.getOurLeague() == field.getTurn() : "that's how "+Computer.class+" just set it";

      final Function utility = getUtility();

      // With an explorative preference, the search gets the preference and a successor order that
      // is shuffled on every expansion.
      AlphaBetaPruning search = preference == null || preference.getImproveProbability() == 1?
        new OptimisticAlphaBetaPruning(getMaxDepth(), utility)
        :
        // shuffled successors
        new OptimisticAlphaBetaPruning(getMaxDepth(), utility, preference) {
	  protected Iterator successors(Field state) {
	    Iterator s = state.expand();
	    if (DEFAULT_SHUFFLE_SUCCESSORS) {
	      // random equidistribution among successors
	      List s2 = Setops.asList(s);
	      // Shuffles with the preference's random source, so moves of equal value are picked at
	      // random instead of always in expansion order.
	      Collections.shuffle(s2, LearningComputer.this.getExplorative().getRandom());
	      return s2.iterator();
	    } else
	      return s;
	  }
        }
      ;
      AdversarySearch.Option eva = search.solve(field);
      assert eva != null || !field.expand().hasNext() : "only end of game should result in no more moves "+field.printContents();
      assert eva != null || field.isEnd() : "only end of game should result in no more moves "+field.printContents();
      if (eva == null)
        return null;
      assert eva != null : "computers should evaluate to anything at least";
      // The value is only checked for NaN here; the option is returned unchanged.
      float value = (float) eva.getUtility();
      if (value == Float.NEGATIVE_INFINITY)
        value = -1;
      else if (value == Float.POSITIVE_INFINITY)
        value = 1;
      assert !Float.isNaN(value) : "NaN is not an evaluation";
      if (Float.isNaN(value))
        throw new Error("NaN is not an evaluation");

      return eva;
    }

    public String toString() {
	// Prints the preference only when it makes the search explorative.
	return getClass().getName()+"["+SetiRules.toString(getLeague())+", "+getUtility()+"\n"+(preference != null && preference.getImproveProbability()!=1?"explorative="+preference: "non-explorative")+"]";
    }
}
