/*
 * Assembles feature functions into one weighted evaluation function. create12 starts a list with a
 * bias term, appends material-advantage, move-option and extended positional features built from
 * the parameter tables in this class, and passes the array and the strategy parameters to
 * OptimizedTinyHeuristic. create11 builds a similar list from parameterless factories and wraps it
 * in OptimizedTinyTDLearningHeuristic. In both methods the list order is the order in which
 * features reach the heuristic constructor. The static initializer fills Positional_positionValues
 * from myPositionValues when the class loads.
 */
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import orbital.logic.functor.Function;

/**
 * Combines the heuristic features with the given weights into an evaluation function.
 */
public class HeuristicConfiguration {

    /**
     * Material advantage feature parameters.
     * @see quarolix.game.computer.MaterialAdvantageHeuristic#createHeuristics(double[], double[], double[])
     */
    static final double[] MaterialAdvantage_stretchingFactors = {
        Double.NaN, 1.0, 0.5
    };

    /**
     * The three MaterialAdvantage arrays each hold three entries, aligned by index with the
     * stretching factors, and index 0 is NaN in all three.
     */
    static final double[] MaterialAdvantage_rangeMin = {
        Double.NaN,
        -1.0,
        -4.0
    };

    static final double[] MaterialAdvantage_rangeMax = {
        Double.NaN,
        1.0,
        4.0
    };
    /**
     * Expected number of material-advantage features, checked only by an assertion in create12, so
     * a mismatch goes unnoticed unless assertions are enabled.
     */
    static final int MaterialAdvantage_COUNT = 2;

    static final double[] MoveOption_stretchingFactors = {
            0.04, 0.15, 0.25, 0.04, 0.06
    };

    static final double[] MoveOption_rangeMin = {
            0.0,
            0.0,
            0.0,
            0.0,
            0.0
    };

    static final double[] MoveOption_rangeMax = {
            56.0,
            20.0,
            25.0,
            56.0,
            50.0
    };
    /**
     * Ten move-option features are expected, while the MoveOption arrays hold five entries each,
     * so this count is not the array length.
     */
    static final int MoveOption_COUNT = 10;

    /**
     * The four Positional arrays are aligned by index, one entry per position table.
     */
    static final double[] Positional_stretchingFactors = {
            1.0, 4.0, 1.0, 0.04
    };

    static final double[] Positional_rangeMin = {
            0.0,
            0.0,
            -0.4,
            0.0
    };

    static final double[] Positional_rangeMax = {
            1.0,
            0.5,
            2.89,
            49.0
    };
    static final int ExtendedPositional_COUNT = 8;

    /**
     * Fills the cells of myPositionValues that get no specific weight.
     */
    private static final double MINOR_VALUE = 0.01;

    /**
     * Ten rows by five columns, where the row is relativeX 0..9 and the column is relativeY 0..4.
     * Rows 0 to 4 feed table 1 and rows 5 to 9 feed table 2.
     */
    static final double[][] myPositionValues = {{MINOR_VALUE, MINOR_VALUE, 0.11, MINOR_VALUE, MINOR_VALUE}, {MINOR_VALUE, MINOR_VALUE, 0.12, MINOR_VALUE, MINOR_VALUE}, {0.10, MINOR_VALUE, MINOR_VALUE, MINOR_VALUE, 0.10}, {MINOR_VALUE,
            0.02, 0.07, 0.02, MINOR_VALUE}, {MINOR_VALUE, MINOR_VALUE, 0.05, MINOR_VALUE, MINOR_VALUE}, {0.10, MINOR_VALUE, 0.30, MINOR_VALUE, 0.10}, {MINOR_VALUE, MINOR_VALUE, MINOR_VALUE, MINOR_VALUE, MINOR_VALUE}, {0.30, 0.40, 0.50, 0.40, 0.30},
            {-0.10, -0.10, 0.30, -0.10, -0.10}, {1.0, 0.95, 0.90, 0.95, 1.0}
    };

    /**
     * The four position tables of the extended positional features, indexed [relativeX][relativeY]:
     * the goal column, myPositionValues on the own half, myPositionValues on the opponent half, and
     * the distance forward.
     */
    static final double[][][] Positional_positionValues = new double[4][10][5];
    static {
        // Each of the 10×5 cells writes three of the four tables in one pass.
        for (int x = 0; x < 10; x++)
            for (int y = 0; y < 5; y++) {
                // Table 0 is 1 only in row 9, the goal row, and 0 elsewhere.
                Positional_positionValues[0][x][y] = x == 9 ? 1 : 0;
                // Each cell goes to exactly one of tables 1 and 2, and the other keeps Java's
                // default 0. For example, x=7, y=2 gives table 2 the value 0.50 and leaves table 1
                // at 0.
                Positional_positionValues[x < 5 ? 1 : 2][x][y] = myPositionValues[x][y];
                // Table 3 stores the row index itself, 0 to 9, whatever the column.
                Positional_positionValues[3][x][y] = x;
            }
    }

    /** Heuristic built from bias, material advantage, move option and extended positional features. */
    public static Function create12(float[] strategyParameters) {
        final List heuristicsList = new LinkedList();
        // The bias feature goes first, ahead of every other feature.
        heuristicsList.add(new quarolix.game.computer.OptimizedTinyHeuristic.Bias());

        {
            final Collection materialHeuristics = quarolix.game.computer.MaterialAdvantageHeuristic.createHeuristics(MaterialAdvantage_stretchingFactors, MaterialAdvantage_rangeMin, MaterialAdvantage_rangeMax);
            heuristicsList.addAll(materialHeuristics);
            // This check runs only with assertions enabled.
            assert materialHeuristics.size() == MaterialAdvantage_COUNT;
        }

        {
            final Collection moveHeuristics = quarolix.game.computer.MoveOptionHeuristic.createHeuristics(MoveOption_stretchingFactors, MoveOption_rangeMin, MoveOption_rangeMax);
            heuristicsList.addAll(moveHeuristics);
            assert moveHeuristics.size() == MoveOption_COUNT;
        }

        {
            // Unlike the other factories, this one is taken from the default package and needs no
            // parameter tables.
            final Collection extendedPositionalHeuristics = ExtendedPositionalHeuristic.createHeuristics();
            heuristicsList.addAll(extendedPositionalHeuristics);
            assert extendedPositionalHeuristics.size() == ExtendedPositional_COUNT;
        }

        // If an element is not a Function, toArray throws ArrayStoreException.
        final Function[] heuristics = (Function[]) heuristicsList.toArray(new Function[0]);
        return new quarolix.game.computer.OptimizedTinyHeuristic(heuristics, strategyParameters);
    }

    /**
     * With all assertions holding, this yields 1 + 2 + 10 + 6 = 19 features.
     */
    public static Function create11(float[] strategyParameters) {
        final List heuristicsList = new LinkedList();
        heuristicsList.add(new OptimizedTinyHeuristic.Bias());

        // These factories return arrays, so Arrays.asList adapts them for addAll and the size
        // checks.
        final Collection materialHeuristics = Arrays.asList(MaterialAdvantageHeuristic.createHeuristics());
        heuristicsList.addAll(materialHeuristics);

        final Collection moveHeuristics = Arrays.asList(MoveOptionHeuristic.createHeuristics());
        heuristicsList.addAll(moveHeuristics);

        final Collection positionalHeuristics = Arrays.asList(PositionalHeuristic.createHeuristics());
        heuristicsList.addAll(positionalHeuristics);

        final Function[] heuristics = (Function[]) heuristicsList.toArray(new Function[0]);
        // The size checks run after the array is built and, with assertions enabled, report the
        // offending collection.
        assert materialHeuristics.size() == 2 : materialHeuristics.size() + " " + materialHeuristics;
        assert moveHeuristics.size() == 10 : moveHeuristics.size() + " " + moveHeuristics;
        assert positionalHeuristics.size() == 6 : positionalHeuristics.size() + " " + positionalHeuristics;
        return new OptimizedTinyTDLearningHeuristic(heuristics, strategyParameters);
    }
}
