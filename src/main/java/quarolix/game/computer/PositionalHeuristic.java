/*
 * Builds positional features that score figures by where they stand. For each league relation,
 * friend first and then foe, and for each position-value table, a Positional maps a figure to the
 * table entry at its coordinates. When the figure's relation to our league differs from its own,
 * it maps the figure to zero instead. createHeuristics hands these to
 * FieldValuation.createInstances and then to StandardHeuristicTransformer.createHeuristics, along
 * with duplicated stretching factors and ranges.
 */
package quarolix.game.computer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import orbital.game.FigureImpl;
import orbital.logic.functor.Function;
import orbital.math.ValueFactory;
import orbital.math.Values;
import orbital.robotic.Position;

/**
 * Heuristics using position values.
 *
 */
public class PositionalHeuristic implements Serializable {
	private static final ValueFactory valueFactory = Values.getDefaultInstance();
	private static final String kindDescriptions = "heuristic summing the position value of figures on the board";
	private static final int FRIEND = 0;
	private static final int FOE = 1;
	/**
	 * Number of league relations, used as the outer loop bound and the capacity factor; FRIEND and
	 * FOE also index leagueRelDescriptors.
	 */
	private static final int LEAGUE_REL = 2;
	private static final String[] leagueRelDescriptors = {"friend", "foe"};

    /**
     * Prepare an applicable list of transformed heuristics derived from given position factors.
     */
    public static List/*<TinyHeuristic>*/ createHeuristics(double[][][] positionValues, Function coordinates, double[] stretchingFactors, double[] rangeMin, double[] rangeMax) {
        // A missing range becomes unbounded, with one entry per stretching factor, so
        // stretchingFactors fixes the length of both defaulted arrays.
        if (rangeMin==null) {
            rangeMin = new double[stretchingFactors.length];
            Arrays.fill(rangeMin, Double.NEGATIVE_INFINITY);
        }
        if (rangeMax==null) {
            rangeMax = new double[stretchingFactors.length];
            Arrays.fill(rangeMax, Double.POSITIVE_INFINITY);
        }
        List heuristics = new ArrayList(LEAGUE_REL * positionValues.length/*aggregates*/);
        // The list holds friends first, then foes, so the feature for relation i and table j sits
        // at index i*n+j. With three tables, the foe feature for table 1 is at index 4.
        for (int i = FRIEND; i<LEAGUE_REL; ++i)
            for (int j = 0; j<positionValues.length; ++j) {
                heuristics.add(new PositionalHeuristic.Positional(i, j, positionValues[j], coordinates));
            }
        return StandardHeuristicTransformer.createHeuristics(StandardHeuristicTransformer.duplicate(stretchingFactors), StandardHeuristicTransformer.duplicate(rangeMin), StandardHeuristicTransformer.duplicate(rangeMax), FieldValuation.createInstances(heuristics));
    }

	/**
	 * Aggregates positional values into different aggregated feature values for different purposes
	 */
	static class Positional implements StandardHeuristic, Serializable {
			private static final long serialVersionUID = 5997493782492943771L;

			private final int leagueRel;
			private final int mode;
			private final double[][] positionValues;
			private final Function/*<Figure,Position>*/coordinates;

			/**
			 * @param leagueRel
			 * * 0: friend of our league
			 * * 1: foe of our league
			 */
			public Positional(int leagueRel, int mode, double[][] positionValues, Function coordinates) {
				this.leagueRel = leagueRel;
				this.mode = mode;
				this.positionValues = positionValues;
				this.coordinates = coordinates;
			}

			public Object apply(Object arg) {
				FigureImpl figure = (FigureImpl)arg;
				// Our league is read from the figure's own field, which must be this package's
				// Field type.
				int our = ((Field) figure.getField()).getOurLeague();
				int figure_league = figure.getLeague();
				// This local relation of the figure is compared with the configured relation
				// below.
				int leagueRel = (figure_league==our ? FRIEND : FOE);
				assert figure_league>0 : "non-empty figures don't belong to no one";
				// The coordinates function chooses the Position, and its x indexes the outer array
				// of the table.
				final Position coordinate = (Position)coordinates.apply(figure);
				final int x = coordinate.x, y = coordinate.y;
				if (this.leagueRel != leagueRel)
					return Values.ZERO;
				// Example: a friend feature given one of our figures at (2,1) yields
				// positionValues[2][1]; the same feature given a foe figure yields zero.
				return valueFactory.valueOf(positionValues[x][y]);
			}

			public String toString() {
				// The mode is the index of the position-value table this feature was built from.
				return "quarolix...Positional[" + leagueRelDescriptors[leagueRel] + ' ' + mode + "]";
			}

			public String getDescription() {
				return kindDescriptions + ' ' + mode + " \n" + "for " + leagueRelDescriptors[leagueRel];
			}

	}

}
