import java.io.Serializable;
import java.util.Iterator;

import orbital.game.AdversarySearch;
import orbital.game.Field;
import orbital.game.Figure;
import orbital.logic.functor.Function;
import orbital.math.MathUtilities;
import orbital.robotic.Move;
import orbital.robotic.Position;

/**
 * partial Heuristics based on translational move options.
 * When called on a field, returns the move options count of either set for each league.
 */
class MoveOptionHeuristic implements Serializable {
	private static final long serialVersionUID = 1595126666337128336L;


	// types of aspects for which this heuristic is responsible

	/** translational Move Option onto an empty position aspect. */
    protected static final int MOVE = 0;
	/** beating a friend Move Option aspect. */
    protected static final int COVER = 1;
    /** beating a foe Move Option aspect. */
    protected static final int THREATEN = 2;
    /** any Move Option aspect. */
    protected static final int MOBILITY = 3;
    /** positions reachable by a beating move aspect. */
    protected static final int GUARDED = 4;
    /** Number of types. */
    static final int COUNT_LENGTH = 5;
    private static final String[] typeDescriptors = new String[] {
    	"MOVE",
    	"COVER",
    	"THREATEN",
    	"MOBILITY",
    	"GUARDED"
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
     * Ten parts, two league relations times five aspect types, with index = i*COUNT_LENGTH + j;
     * for example foe THREATEN sits at 1*5+2 = 7.
     */
    static final int NUMBER_OF_HEURISTICS = 0+2*COUNT_LENGTH;


    /** Aspect calculation results. */
    private transient int count[][];


    private static final double[] rangeMin = HeuristicConfiguration.MoveOption_rangeMin;

    private static final double[] rangeMax = HeuristicConfiguration.MoveOption_rangeMax;

    /** Static factor to stretch aspect features for better balancing. */
    private final double stretch;
	


	private MoveOptionHeuristic(double stretch) {
		this.stretch=stretch;
	}


	public static Function[] createHeuristics() {
		Function[] heuristics = new Function[NUMBER_OF_HEURISTICS];
		double[] stretch = HeuristicConfiguration.MoveOption_stretchingFactors;
		// One shared instance holds the counts for all ten parts, so they must be applied in index
		// order on each field; part 0 refreshes the counts, and the others read whatever part 0
		// last computed.
		final MoveOptionHeuristic hmajor = new MoveOptionHeuristic(stretch[0]/*major*/);
		for (int i=0, c=0; i<2; i++)
			for (int j=0; j<COUNT_LENGTH; j++) {
				int index = c++;

				MoveOptionHeuristicPart part;
				// Only friend MOVE, at index 0, triggers init; every other part just reads the
				// counts.
				if (i==0 && j==0)
					// the major part recomputes the shared counts for all parts
					/*major*/part=hmajor.new MoveOptionHeuristicPart(i, j, stretch[j]) {
						public Object apply(Object arg) {
							hmajor.init((SetiField) arg);
							return super.apply(arg);
						}
					};
				else	
					part=hmajor.new MoveOptionHeuristicPart(i, j, stretch[j]);

				heuristics[index] = part;
			}
		return heuristics;
	}


    /**
     * The field argument is ignored and the counts from the most recent init are returned; before
     * the first init, or after deserialization, count is null.
     */
    protected int[][] getCount(Field field) {
		return count;
	}


	/**
     * Computes aspect counts for the two leagues.
     * The aspect variable <code>count</code> represents the raw counts.
     */
	final void init(SetiField field) {
		final int our = field.getOurLeague();

		// A fresh array on every call keeps counts from accumulating across fields.
		count = new int[2][COUNT_LENGTH];
		
		// One grid per league relation, so a square reached by several beating moves is counted
		// once in GUARDED.
		final boolean guarded[][][] = new boolean[2][field.getDimension().width][field.getDimension().height];

		for (Iterator figures = field.iterateNonEmpty(); figures.hasNext();) {
			Figure figure = (Figure) figures.next();
			int figureLeague = figure.getLeague();

			// The relation is taken against the field's own league, not the absolute colour.
			int leagueRel = (figure.getLeague() == our) ? FRIEND : FOE;

			assert MathUtilities.isin(figure.getLeague(), 1, 2) : "non-empty seti figures are either black or white";

			for (Iterator moves = figure.possibleMoves(); moves.hasNext();) {
				AdversarySearch.Option option = (AdversarySearch.Option) moves.next();
				Move move = option.getMove();
				Position destination = option.getDestination();
				
				// count single movements

				// MOBILITY
				count[leagueRel][MOBILITY]++;

				// A non-zero result is the league of the beaten figure. Each option adds to
				// exactly one of MOVE, COVER or THREATEN, so MOBILITY equals their sum.
				int targetLeague=field.isBeating(move, destination);
				// 0: no figure is beaten
				if (targetLeague==0) {
					// MOVE
					count[leagueRel][MOVE]++;
				}
				else {
	    			boolean allied=figureLeague==targetLeague;
					// COVER | THREATEN
					count[leagueRel][allied ? COVER : THREATEN]++;
		        }

				// GUARDED
				if (move.isBeating(move.length()-1) && !guarded[leagueRel][destination.x][destination.y]) {
					// Only the last step of the move decides whether its destination counts as
					// guarded.
					guarded[leagueRel][destination.x][destination.y]=true;
				}
			}//next options

		}//next figures

		// count localities

		// GUARDED
		for (int leagueRel=0; leagueRel<guarded.length; leagueRel++)
			for (int x=0; x<guarded[leagueRel].length; x++)
			for (int y=0; y<guarded[leagueRel][x].length; y++) {
				// GUARDED counts distinct squares, whereas the other aspects count options.
				if (guarded[leagueRel][x][y])
					count[leagueRel][GUARDED]++;
			}	
	} // init


	/**
	 * various heuristic parts for MoveOption heuristic.
	 * @invariant castable(Number) == RANGE(HeuristicPart);
	 */
    class MoveOptionHeuristicPart implements Function, Serializable {
		private static final long serialVersionUID = -7271977330765581216L;

	    private final int league;
	    private final int type;
	    private final double stretch;
	
	    public MoveOptionHeuristicPart(int league, int type, double stretch) {
	    	this.league=league;
	    	this.type=type;
	    	this.stretch=stretch;
	    }
		
		/**
		 * @pre   arg instanceof Field;
		 * @post  castable(Number)
		 */
        public Object apply(Object arg) {
			// This reads the shared counts, so it must come after part 0 has run init on the same
			// field.
			final double v=getCount((Field) arg)[league][type];
			MaterialAdvantageHeuristic.validate(v, rangeMin[type], rangeMax[type], this+" calced "+getCount((Field) arg)[league][type]+" *"+stretch);

			// The stretch is chosen per aspect type j and shared by the friend and foe parts.
			return MaterialAdvantageHeuristic.squash(stretch*v);
		}

		public String toString() {
			return "MoveOption["+leagueRelDescriptors[league]+' '+typeDescriptors[type]+"]";
		}

    }	

}
