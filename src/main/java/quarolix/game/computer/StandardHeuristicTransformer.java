package quarolix.game.computer;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;

import orbital.logic.functor.Function;
import orbital.math.MathUtilities;
import orbital.math.Values;
import orbital.math.functional.Functions;

/**
 * Transforms heuristic values by stretching them and then applying a
 * tan sigmoid calculation that is a smoothly increasing number between -1 and 1 (squash function).
 * Values outside the validation range are logged.
 */
public class StandardHeuristicTransformer implements Function, Serializable {

    private static final long serialVersionUID = -1162645223201713047L;

    /**
     * Used to create default values for real number functions.
     */
    private static final Values defaultValues = Values.getDefaultInstance();
    
    /**
     * The numerical amount of tolerance when validating values against the range.
     */
    private static final double tolerance = 0.01;

    /**
     * Stretch the function argument by this factor before squashing.
     * 1 corresponds to no special stretch.
     *
     * @values real number
     */
    private double stretch;
    private double rangeMin;
    private double rangeMax;

    public StandardHeuristicTransformer(final double stretch, final double min, final double max) {
	assert !Double.isNaN(stretch) && !Double.isInfinite(stretch) : "real stretch value "+stretch;
	assert !Double.isNaN(min) && !Double.isNaN(max)
	    : "validation range "+min+" to "+max+" does not contain "+Double.NaN;
	// Bounds may be infinite only on their open side: min may be -infinity and max may be
	// +infinity. These checks run only with assertions enabled.
	assert min < Double.POSITIVE_INFINITY : "min "+min+" < infinity";
	assert max > Double.NEGATIVE_INFINITY : "max "+max+" > -infinity";
	this.stretch = stretch;
	this.rangeMin = min;
	this.rangeMax = max;
    }

    public double getStretch() {
	return stretch;
    }
    public void setStretch(double argStretch) {
	this.stretch = argStretch;
    }
    public double getRangeMin() {
	return rangeMin;
    }
    public void setRangeMin(double argRangeMin) {
	this.rangeMin = argRangeMin;
    }
    public double getRangeMax() {
	return rangeMax;
    }
    public void setRangeMax(double argRangeMax) {
	this.rangeMax = argRangeMax;
    }

    public Object apply(Object x) {
	final double value = ((Number)x).doubleValue();
	// The raw value is checked against the range before stretching, so the bounds are in the
	// valuator's own units. The check only logs at FINE and never rejects a value.
	validate(value, rangeMin, rangeMax, this+" calculated "+value+" *"+stretch);
	// Stretch 0.5 and value 4 give tanh(2), about 0.964. A larger stretch reaches the ±1 plateau
	// sooner.
	return squash(stretch*value);
    }
    public String toString() {
	return "squash";
    }



    /**
     * creates and creates standard heuristic numeric functions.
     * Prepends a component that normalizes function values into [-1;1].
     *
     * @param stretchingFactors an array of length equal to fieldValuators associating a stretching coefficient to each field.
     * 1 corresponds to no special stretch.
     * @param rangeMin the lower validation bounds, or null for unbounded.
     * @param rangeMax the upper validation bounds, or null for unbounded.
     * @invariant stretchingFactors.length == fieldValuators.length
     */
    public static List createHeuristics(final double[] stretchingFactors, double[] rangeMin, double[] rangeMax, final List fieldValuators) {
	// A null bound array means unbounded. It is filled with the one infinity the constructor
	// accepts for that side.
	if (rangeMin == null) {
	    rangeMin = new double[stretchingFactors.length];
	    Arrays.fill(rangeMin, Double.NEGATIVE_INFINITY);
	}
	if (rangeMax == null) {
	    rangeMax = new double[stretchingFactors.length];
	    Arrays.fill(rangeMax, Double.POSITIVE_INFINITY);
	}
	// The null defaults are sized from stretchingFactors, so fieldValuators is the length every
	// array must match.
	if (fieldValuators.size() != stretchingFactors.length)
	    throw new IllegalArgumentException("incompatible array lengths of fieldValuators ("+fieldValuators.size()+") and stretchingFactors ("+stretchingFactors.length+")");
	if (fieldValuators.size() != rangeMin.length)
	    throw new IllegalArgumentException("incompatible array lengths of fieldValuators ("+fieldValuators.size()+") and rangeMin ("+rangeMin.length+")");
	if (fieldValuators.size() != rangeMax.length)
	    throw new IllegalArgumentException("incompatible array lengths of fieldValuators ("+fieldValuators.size()+") and rangeMax ("+rangeMax.length+")");

	// The given list is overwritten in place and then returned, so it must be mutable. Each entry
	// becomes tanh(stretch * valuator(x)).
	for (int i = 0; i < fieldValuators.size(); i++) {
	    final StandardHeuristicTransformer transformer = new StandardHeuristicTransformer(stretchingFactors[i], rangeMin[i], rangeMax[i]);
	    fieldValuators.set(i, compose(transformer, (Function)fieldValuators.get(i)));
	}
	return fieldValuators;
    }

    /**
     * creates and creates standard heuristic numeric functions.
     * Prepends a component that normalizes function values into [-1;1].
     *
     * @param stretchingFactor the stretching coefficient for the field.
     * 1 corresponds to no special stretch.
     */
    public static Function createHeuristic(final double stretchingFactor, final double rangeMin, final double rangeMax, final Function fieldValuator) {
	final StandardHeuristicTransformer transformer = new StandardHeuristicTransformer(stretchingFactor, rangeMin, rangeMax);
	return compose(transformer, fieldValuator);
    }

    /**
     * Normalizes arbitrary large range of real numbers into range [-1;1].
     * One might wish to apply a stretching function before or after calling squash.
     * Calls <tt>Functions.tanh.apply(x)</tt>
     *
     * @param x a real number to normalize.
     * @ensure if (x==0) then result==0 else
     *   -1 &lt;= result &lt;= 1 and
     *   x &lt; y implies squash(x) &lt; squash(y)
     * @see Functions#tanh
     */
    public static final Object squash(final double x) {
	// The result is an orbital value object, not a Double. For example, x = 1 gives about 0.762.
	return Functions.tanh.apply(defaultValues.valueOf(x));
    }

    /**
     * Validates a calculation of a heuristic value.
     *
     * @param value the calculated value.
     * @param min &lt; infinity
     * @param max &gt; -infinity
     * @param description the description of the calculation to circumstantiate the value.
     * @pre !Double.isNaN(min) && !Double.isNaN(max)
     * @pre min < Double.POSITIVE_INFINITY
     * @pre max > Double.NEGATIVE_INFINITY
     */
    static final void validate(final double value, final double min, final double max, final String description) {
	assert !Double.isNaN(min) && !Double.isNaN(max) : "validation range "+min+" to "+max+" does not contain "+Double.NaN;
	assert min < Double.POSITIVE_INFINITY : "min "+min+" < infinity";
	assert max > Double.NEGATIVE_INFINITY : "max "+max+" > -infinity";
	// NaN must be caught first, because every comparison with NaN is false and it would pass both
	// range checks silently.
	if (Double.isNaN(value) || Double.isInfinite(value)) {
	    UtilityComputer.logger.log(Level.FINE, "{0} irreal {1}", new Object[] {new Double(value), description});
	} else if (value < min && !MathUtilities.equals(value, min, tolerance)) {
	    // An infinite bound is logged as text rather than as a Double.
	    UtilityComputer.logger.log(Level.FINE, "{0}<{1}, {2}", new Object[] {new Double(value), (min==Double.NEGATIVE_INFINITY? "-infinity" : new Double(min)), description});
	} else if (value > max && !MathUtilities.equals(value, max, tolerance)) {
	    UtilityComputer.logger.log(Level.FINE, "{0}>{1}, {2}", new Object[] {new Double(value), (max==Double.POSITIVE_INFINITY? "+infinity" : new Double(max)), description});
	}
    }

    /**
     * Duplicates given array of double values.
     * @invariant result.length == 2*array.length
     */
    static final double[] duplicate(final double[] array) {
	// The array appears twice in a row, so {1, 2} becomes {1, 2, 1, 2}.
	double[] result = new double[2*array.length];
	System.arraycopy(array, 0, result, 0, array.length);
	System.arraycopy(array, 0, result, array.length, array.length);
	return result;
    }

    /**
     * Function composition for composing two functions.
     * Calculates f(g(x)).
     */
    private static Function compose(final Function f, final Function g) {
	// The transformer goes as f, so it receives g's result.
	return new CompositeStandardHeuristic(f, g);
    }

    /**
     * This is the immutable counterpart of the transformer for heuristics that implement their own
     * evaluation. Its bounds follow the same rules as the outer constructor.
     */
    abstract static class StandardHeuristicPart implements StandardHeuristic, Serializable {
	private static final long serialVersionUID = 6637932522584870818L;
	/**
	 * @see StandardHeuristicTransformer#stretch
	 */
	private final double stretch;
	private final double rangeMin;
	private final double rangeMax;

	public StandardHeuristicPart(final double stretch, final double min, final double max) {
	    assert !Double.isNaN(stretch) && !Double.isInfinite(stretch) : "real stretch value "+stretch;
	    assert !Double.isNaN(min) && !Double.isNaN(max)
		: "validation range "+min+" to "+max+" does not contain "+Double.NaN;
	    assert min < Double.POSITIVE_INFINITY : "min "+min+" < infinity";
	    assert max > Double.NEGATIVE_INFINITY : "max "+max+" > -infinity";
	    this.stretch = stretch;
	    this.rangeMin = min;
	    this.rangeMax = max;
	}

	/**
	 * This matches apply: validate the unstretched value, then squash the stretched one.
	 */
	protected Object transform(final double value) {
	    validate(value, rangeMin, rangeMax, this+" calculated "+value+" *"+stretch);
	    return squash(stretch*value);
	}
    }

}
