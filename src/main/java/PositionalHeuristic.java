import java.io.Serializable;
import java.util.Iterator;

import orbital.game.Field;
import orbital.logic.functor.Function;
import orbital.math.MathUtilities;

/**
 * partial Heuristics based on figure positions.
 * When called on a field, returns the winning yard count and the
 * defensive and offensive position values for each league.
 */
class PositionalHeuristic implements Serializable {
	private static final long serialVersionUID = -8858304508729582645L;

	private static final double[][] positionValue = HeuristicConfiguration.myPositionValues;

	// types of aspects for which this heuristic is responsible
    /** winning yard aspect. */	
	protected static final int WINNING_YARD = 0;
    /** defensive aspect. */	
	protected static final int DEFENSIVE = 1;
    /** offensive aspect. */	
	protected static final int OFFENSIVE = 2;
    /** Number of types. */
    static final int COUNT_LENGTH = 3;
    private static final String[] kindDescriptors = new String[] {
    	"WINNING_YARD",
    	"DEFENSIVE",
    	"OFFENSIVE"
    };
    
    /** from this league */
    protected static final int FRIEND = 0;
    /** from the opposite league */
    protected static final int FOE = 1;
    private static final String[] leagueRelDescriptors = new String[] {
    	"friend",
    	"foe",
    };

    /**
     * Six parts, with index = i*COUNT_LENGTH + j; for example foe OFFENSIVE sits at 1*3+2 = 5.
     */
    static final int NUMBER_OF_HEURISTICS = 0+2*COUNT_LENGTH;


    /** Aspect calculation results. */
    private transient double count[][];


    private static double[] rangeMin = HeuristicConfiguration.Positional_rangeMin;

    private static double[] rangeMax = HeuristicConfiguration.Positional_rangeMax;
    


	private PositionalHeuristic() {
	}


	public static Function[] createHeuristics() {
		Function[] heuristics = new Function[NUMBER_OF_HEURISTICS];
		// One shared instance holds the counts for all six parts, so they must be applied in index
		// order on each field; only part 0 recomputes them.
		final PositionalHeuristic hmajor = new PositionalHeuristic();
		
		
		double[] stretch = HeuristicConfiguration.Positional_stretchingFactors;
		
		for (int i=0, c=0; i<2; i++)
			for (int j=0; j<COUNT_LENGTH; j++) {
				int index = c++;

				PositionalHeuristicPart part;
				if (i==0 && j==0)
					// the major part recomputes the shared counts for all parts
					/*major*/part=hmajor.new PositionalHeuristicPart(i, j, stretch[j]) {
						public Object apply(Object arg) {
							hmajor.init((SetiField) arg);
							return super.apply(arg);
						}
					};
				else	
					part=hmajor.new PositionalHeuristicPart(i, j, stretch[j]);

				heuristics[index] = part;
			}
		return heuristics;
	}


    /**
     * The field argument is ignored and the counts from the most recent init are returned; this is
     * null before the first init or after deserialization.
     */
    protected double[][] getCount(Field field) {
		return count;
	}


	/**
     * Computes aspect counts for the two leagues.
     * The aspect variable <code>count</code> represents the raw counts.
     */
	final void init(SetiField field) {
		final int our = field.getOurLeague();

		// A fresh array on every call keeps sums from accumulating across fields.
		count = new double[2][COUNT_LENGTH];
		
		for (Iterator figures = field.iterateNonEmpty(); figures.hasNext();) {
			SetiFigure figure = (SetiFigure) figures.next();
			int league = figure.getLeague();

			int leagueRel = (league == our) ? FRIEND : FOE;

			assert MathUtilities.isin(league, 1, 2) : "non-empty seti figures are either black or white";
			
			int relativeX = figure.relativeX();
			int relativeY = figure.relativeY();
			
			// Each figure adds to exactly one of OFFENSIVE or DEFENSIVE, so together they sum its
			// league's position values.
			count[leagueRel][figure.onOffensive() ? OFFENSIVE : DEFENSIVE] += positionValue[relativeX][relativeY];

			// Adds one per figure for which onYard(true) holds.
			if (figure.onYard(true))
				count[leagueRel][WINNING_YARD]++;
		}

	} // init


	/**
	 * various heuristic parts for Positional heuristic.
	 * @invariant castable(Number) == RANGE(HeuristicPart);
	 */
    class PositionalHeuristicPart implements Function, Serializable {
		private static final long serialVersionUID = 61108181252502815L;

	    private final int league;
	    private final int kind;
	    private final double stretch;
	
	    public PositionalHeuristicPart(int league, int kind, double stretch) {
	    	this.league=league;
	    	this.kind=kind;
	    	this.stretch=stretch;
	    }
		
		/**
		 * @pre   arg instanceof Field;
		 * @post  castable(Number)
		 */
        public Object apply(Object arg) {
			final double v=getCount((Field) arg)[league][kind];
			MaterialAdvantageHeuristic.validate(v, rangeMin[kind], rangeMax[kind], this+" calced "+getCount((Field) arg)[league][kind]+" *"+stretch);

			// The stretch is chosen per kind and shared by the friend and foe parts.
			return MaterialAdvantageHeuristic.squash(stretch*v);
		}

		public String toString() {
			return "Positional["+leagueRelDescriptors[league]+' '+kindDescriptors[kind]+"]";
		}

    }	

}
