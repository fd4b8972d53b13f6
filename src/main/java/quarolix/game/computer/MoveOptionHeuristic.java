package quarolix.game.computer;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import orbital.game.AdversarySearch;
import orbital.game.Figure;
import orbital.logic.functor.Function;
import orbital.math.ValueFactory;
import orbital.math.Values;
import orbital.robotic.Move;
import orbital.robotic.Position;

/**
 * Move option heuristics.
 * <p>
 * Counts the move options of all figures on a field, per league relation (friend or foe) and per mode.
 * The counts are recomputed only when the first heuristic is applied, so it has to be applied before the others.
 */
public class MoveOptionHeuristic implements Serializable {
		/**
		 * Standardized serial number for interoperability.
		 */
	private static final long serialVersionUID = 1595126666337128336L;
    private final static ValueFactory valueFactory = Values.getInstance();

	/**
	 * The mode indices run from 0 to 4. MODE_COUNT sizes the arrays and must match the lengths of
	 * modeDescriptors and modeDescriptions.
	 */
	public static final int MOVE = 0;
	public static final int COVER = MOVE+1;
	public static final int THREATEN = COVER+1;
	public static final int MOBILITY = THREATEN+1;
	public static final int GUARDED = MOBILITY+1;	
	public static final int MODE_COUNT = GUARDED+1;
	private static final String[] modeDescriptors = { "MOVE", "COVER", "THREATEN", "MOBILITY", "GUARDED" };
	private static final String[] modeDescriptions = {
		"heuristic evaluating number of possible normal moves",
		"heuristic evaluating number of possible attacks to a field that an ally inhabits",
		"heuristic evaluating number of possible attacks to a foe",
		"heuristic evaluating mobility, i.e. number of normal moves or attacks somewhere",
		"heuristic evaluating number of fields that we have a theoretical attack option, regardless of its ownership"
	};

	/**
	 * FRIEND is 0 and FOE is 1, so LEAGUE_REL is 2.
	 */
	private static final int FRIEND = 0;
	private static final int FOE = FRIEND+1;
	private static final int LEAGUE_REL = FOE+1;
	private static final String[] leagueRelDescriptors = { "friend", "foe" };

	/**
	 * Move option count per league relation and move option mode, filled by {@link #init(Field)}.
	 * @see #createHeuristics(double[],double[],double[])
	 */
	private transient int[][] count;

    /** Construct a MoveOptionHeuristic. */
	private MoveOptionHeuristic() {}

	/**
	 * The field is ignored. This returns the counts from the latest init, which is null before the
	 * first init.
	 */
	private int[][] getCount(Field field) {
		return this.count;
	}

	/**
	 * Create move option heuristics for both league relations and all modes.
	 * @param stretchingFactors the stretching factors, duplicated for both league relations.
	 * @param rangeMin the minimum stopping values or <code>null</code> for open range.
	 * @param rangeMax the maximum stopping values or <code>null</code> for open range.
	 * @return new instances
	 */
	public static List createHeuristics(double[] stretchingFactors, double[] rangeMin, double[] rangeMax) {
    	// An open range is filled with infinities of the same length as the stretching factors.
    	if (rangeMin == null) { rangeMin = new double[stretchingFactors.length]; Arrays.fill(rangeMin,Double.NEGATIVE_INFINITY); }
    	if (rangeMax == null) { rangeMax = new double[stretchingFactors.length]; Arrays.fill(rangeMax,Double.POSITIVE_INFINITY); }

    	// All parts share this one instance, so they all read the same count table.
    	final MoveOptionHeuristic hmajor = new MoveOptionHeuristic();
		// There are 10 heuristics at index leagueRel*MODE_COUNT+mode. Friends take 0 to 4 and foes
		// take 5 to 9, so foe THREATEN is at 7.
		final Function[] heuristics = new Function[LEAGUE_REL*MODE_COUNT];
		for (int i = 0, l = 0; i < LEAGUE_REL; i++) {
			for (int j = 0; j < MODE_COUNT; j++, l++) {
				final MoveOptionHeuristicPart part;
				if (i == 0 && j == 0)
					 // the first part recomputes the counts before reading them
					part = hmajor.new MoveOptionHeuristicPart(i,j) { private static final long serialVersionUID = 3395793432758875445L; public Object apply(Object arg) { hmajor.init((Field) arg); return super.apply(arg); } };
				else
					part = hmajor.new MoveOptionHeuristicPart(i,j);
				heuristics[l] = part;
			}
		}
		// As the parameter doc states, each per-mode array serves both league relations, in the
		// same order as the heuristics.
		return StandardHeuristicTransformer.createHeuristics(
			StandardHeuristicTransformer.duplicate(stretchingFactors)
			, StandardHeuristicTransformer.duplicate(rangeMin), StandardHeuristicTransformer.duplicate(rangeMax)
			, Arrays.asList(heuristics));
	}
	
    /**
     * Evaluate count for each MoveOptionHeuristic.
     * @param field the field to be evaluated
     * @see #count
     * @see Field#iterateNonEmpty()
     */
    final void init(Field field)
    {
    	final int our = field.getOurLeague();
    	assert our > 0 : "our league is not just no one";

			// The table is allocated once, then zeroed on every init so counts do not carry over
			// from the previous field.
			if (this.count == null) { this.count = new int[LEAGUE_REL][MODE_COUNT]; }
			for (int leagueRel = 0; leagueRel < LEAGUE_REL; leagueRel++) { Arrays.fill(this.count[leagueRel],0); }
			
			// The table is built fresh for each init and sized by the field, so every destination
			// must lie within width and height.
			final boolean[][][] guarded = new boolean[LEAGUE_REL][field.getDimension().width][field.getDimension().height];
			for (int leagueRel = 0; leagueRel < guarded.length; leagueRel++) {
				final boolean[][] a = guarded[leagueRel];
				for (int i = 0; i < a.length; i++) { Arrays.fill(a[i],false); }
			}

			for (Iterator i = field.iterateNonEmpty(); i.hasNext();) {
				final Figure figure = (Figure) i.next();
				final int figureLeague = figure.getLeague();
				
				// Every league other than ours counts as foe, so several opponent leagues are
				// merged.
				final int leagueRel = (figureLeague == our ? FRIEND : FOE);
				assert figureLeague > 0 : "non-empty figures don't belong to no one";
						
				for (Iterator j = figure.possibleMoves(); j.hasNext();) {
					final AdversarySearch.Option o = (AdversarySearch.Option) j.next();
					final Move move = o.getMove();
					final Position destination = o.getDestination();
					
					// Each option adds to MOBILITY and to exactly one of MOVE, COVER or THREATEN,
					// so MOBILITY always equals their sum.
					this.count[leagueRel][MOBILITY]++;
					// A result of 0 counts as a plain move. Any other value is taken as the league
					// of the figure hit.
					final int targetLeague = field.isBeating(move, destination);
					if (targetLeague == 0) {
						this.count[leagueRel][MOVE]++;
					} else {
						// Alliance is judged against the moving figure's league, not against our
						// league.
						final boolean allied = (figureLeague == targetLeague);
						this.count[leagueRel][(allied ? COVER : THREATEN)]++;
					}
					
					// Only the last step of the move is tested. A square is marked once however
					// many options reach it, whoever occupies it.
					final int hit = move.length()-1;
					if (move.isBeating(hit)) {
						guarded[leagueRel][destination.x][destination.y] = true;
					}
				}
			}

			// GUARDED counts distinct marked squares, unlike the per-option counts above.
			for (int leagueRel = 0; leagueRel < guarded.length; leagueRel++) {
				for (int i = 0; i < guarded[leagueRel].length; i++) {
					for (int j = 0; j < guarded[leagueRel][i].length; j++) {
						if (guarded[leagueRel][i][j]) this.count[leagueRel][GUARDED]++;
					}
				}
			}
    }

    /** Exposes one count of a MoveOptionHeuristic. */
	class MoveOptionHeuristicPart implements StandardHeuristic, Serializable
	{ 
		/**
		 * Standardized serial number for interoperability.
		 */
		private static final long serialVersionUID = 5555624994057457907L;
		private final int leagueRel;
        private final int mode;
		public MoveOptionHeuristicPart(int leagueRel, int mode) {
			this.leagueRel = leagueRel;
			this.mode = mode;
		}
        public Object apply(Object arg) {
        	assert arg instanceof Field : "field "+arg+" expected to be an instance of "+Field.class;
        	return valueFactory.valueOf(getCount((Field)arg)[leagueRel][mode]);
        }

        public String toString()
        {
            return "quarolix...MoveOption[" + leagueRelDescriptors[leagueRel] + ' ' + modeDescriptors[mode] + ']';
        }

        public String getDescription()
        {
        	return modeDescriptions[mode] + " \nfor " + leagueRelDescriptors[leagueRel];
        }
        
	}
}
