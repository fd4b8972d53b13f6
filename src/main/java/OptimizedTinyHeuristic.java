import java.io.Serializable;

import quarolix.game.computer.ShiftedLogistic;

import orbital.game.Field;
import orbital.logic.functor.Function;

/**
 * Optimized tiny linear function approximation heuristic.
 */
public class OptimizedTinyHeuristic implements Function, Serializable
{
	private static final long serialVersionUID = 8994687279257438625L;

	/**
	 * weights[i] pairs with feature[i], and the constructor enforces equal lengths; both arrays
	 * are stored, not copied, so the caller sees later weight changes.
	 */
	protected float[] weights;
	/**
	 * Weighted sum from the last apply(float[]), kept for subclasses that need the derivative at
	 * it; it is overwritten on every call.
	 */
	protected transient float potential;
	protected Function[] feature;

	public OptimizedTinyHeuristic(Function[] feature, float[] weights) {
		if (feature.length != weights.length)
			throw new IllegalArgumentException("same length expected");
		this.feature=feature;
		this.weights=weights;
	}

	/**
	 * Leaves feature and weights null.
	 */
	protected OptimizedTinyHeuristic() {
	}

    public Function[] getFeatures() {
        return feature;
    }

    public float[] getWeights() {
        return weights;
    }

    protected orbital.math.functional.Function getActivationFunction() {
		return new ShiftedLogistic();
	}

	public Object apply(Object field)
	{
		return new Float(apply(encode(((Field)field))));
	}

	protected float apply(float[] input) {
		if (input.length!=weights.length)
			throw new IllegalArgumentException("illegal input length");
		
		float u=0;
		// For example, weights {0.5, -1} and input {2, 1} give u = 0.
		for (int j=0; j<weights.length; j++)
			u += weights[j]*input[j];
		potential=u;
		return ShiftedLogistic.apply(u);
	}

	protected float[] encode(Field field) {
		float state[] = new float[feature.length];
		for (int i=0; i<feature.length; i++)
			state[i] = ((Number) feature[i].apply(field)).floatValue();
		return state;
	}

	/** Converts to a network that does not adapt to update().
	 * @returns a new OptimizedTinyHeuristic with the features and weights of <code>h</code>.
	 */
	public static OptimizedTinyHeuristic asReadOnly(OptimizedTinyHeuristic h) {
		// The new instance shares h's feature and weights arrays, so weight changes made through h
		// still show here.
		return new OptimizedTinyHeuristic(h.feature, h.weights);
	}

	public String toString() {
		StringBuffer sb=new StringBuffer();
		for (int i=0; i<weights.length; i++) {
			sb.append(i>0 ? ",\n" : "\n").append(weights[i]).append('*').append(feature[i]);
		}
		return getClass().getName()+'['+sb+']';
	}

	/** special neuron of bias, always returning -1. */
	public static class Bias implements Function, Serializable
	{
		private static final long serialVersionUID = 173349515309861126L;

	    public final Object apply(Object field)
	    {
			// Returns -1 for any field, so its weight acts as a threshold subtracted from the sum.
			return MINUS_ONE;
		}
		private static final Number MINUS_ONE = new Integer(-1);
	}

	/**
	 * Creates winning phase heuristics for the given configuration.
	 * This is assuming the type perceptron network.
	 * @param feature feature[i][j] is the j'th feature for the phase i;
	 * @param weights weights[i][k] is the k'th weight for the phase i;
	 * @param finalReward the value function for the actual state that is passed to the final winning phase of the game.
	 */
	public static Function create(final Function[][] feature, float[][] weights, Function finalReward, int[] phase) {
		if (feature.length != phase.length || weights.length != phase.length)
			throw new IllegalArgumentException("each heuristic is for one phase, so those arrays should have the same length");
			
			Function[] hi = new Function[feature.length];
			for (int i=0; i<phase.length; i++)
				hi[i] = new OptimizedTinyHeuristic(feature[i], weights[i]);
			throw new UnsupportedOperationException("@todo");
	}

}
