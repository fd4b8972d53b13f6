package quarolix.game.computer;

import java.io.Serializable;
import java.util.List;

import orbital.logic.functor.Function;
import orbital.math.MathUtilities;

/**
 * An evaluation function derived on the basis of a single neuron with weighted features.
 * 
 * @see TinyHeuristic
 * @preliminary
 */
public class OptimizedTinyHeuristic implements Function, Serializable {
	
	private static final long serialVersionUID = 8994687279257438625L;

	/**
	 * The weights for the heuristic features used.
	 * @serial
	 */
	protected float[] weights;

	/**
	 * The (inputted) heuristic features used in evaluation.
	 * @serial
	 */
	protected Function[] features;

	/**
	 * The weighted sum before activation. Each apply overwrites it, and it is not serialized.
	 */
	protected transient float potential;

	public OptimizedTinyHeuristic(Function[] features, float[] weights) {
		// Each feature needs exactly one weight.
		if (features.length!=weights.length)
			throw new IllegalArgumentException("same length expected, but "+features.length+"!="+weights.length);
		// The arrays are kept without copying, so later writes by the caller change this
		// heuristic.
		this.features = features;
		this.weights = weights;
	}

	public OptimizedTinyHeuristic(List features, float[] weights) {
		// The list may only hold Function instances, otherwise toArray throws ArrayStoreException.
		this((Function[]) features.toArray(new Function[0]),weights);
	}

	/**
	 * For BeanInfo/Externalizable purposes only.
	 */
	protected OptimizedTinyHeuristic() {
	}

	public Function[] getFeatures() {
		return features;
	}

	public void setFeatures(Function[] f) {
		this.features = f;
	}

	public float[] getWeights() {
		return weights;
	}

	public void setWeights(float[] w) {
		this.weights = w;
	}

	protected orbital.math.functional.Function getActivationFunction() {
		return new ShiftedLogistic();
	}

	public Object apply(Object field) {
		return new Float(apply(encode((orbital.game.Field)field)));
	}

	/**
	 * The activation of the inner product of weights and the encoded input.
	 */
	protected float apply(float[] input) {
		if (input.length!=weights.length)
			throw new IllegalArgumentException("illegal input length");
		float u = 0;
		for (int j = 0; j<weights.length; ++j)
			u += weights[j] * input[j];
		this.potential = u;
		// Example: u=0 gives 0. Outputs stay strictly between -1 and 1.
		return ShiftedLogistic.apply(u);
	}

	/**
	 * Encodes a field using all features.
	 */
	protected float[] encode(orbital.game.Field field) {
		float[] state = new float[features.length];
		for (int i = 0; i<features.length; ++i)
			state[i] = ((Number)features[i].apply(field)).floatValue();
		return state;
	}

	/**
	 * Creates a new heuristic with the same features and weights as <code>h</code>.
	 */
	public static OptimizedTinyHeuristic asReadOnly(OptimizedTinyHeuristic h) {
		// The arrays from h's getters are passed on uncopied, so both instances see later weight
		// changes.
		return new OptimizedTinyHeuristic(h.getFeatures(), h.getWeights());
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		// If either array is null, both are printed whole instead of pairing weight with feature.
		if (getWeights()!=null && getFeatures()!=null)
			for (int i = 0; i<getWeights().length; ++i)
				sb.append((i>0 ? ",\n" : "\n") + getWeights()[i] + "*" + getFeatures()[i]);
		else
			sb.append("weights=" + MathUtilities.format(getWeights()) + "\n" + "features=" + MathUtilities.format(getFeatures()));
		return getClass().getName()+'['+sb+']';
	}

	public static Function create(Function[][] features, float[][] weights, Function finalReward, int[] phase) {
		if (features.length!=phase.length || weights.length!=phase.length)
			throw new IllegalArgumentException("each heuristic is for one phase, so those arrays should have the same length");
		Function[] hi = new Function[features.length];
		for (int i = 0; i<phase.length; ++i)
		hi[i] = new OptimizedTinyHeuristic(features[i], weights[i]);
		throw new UnsupportedOperationException("@todo");
	}

	/**
	 * A feature of constant value -1.
	 * Applied directly to fields delivers constant -1.
	 */
	public static class Bias implements Function, Serializable {
		private static final long serialVersionUID = 173349515309861126L;

		private static final Number MINUS_ONE = new Integer(-1);

		/**
		 * The argument is ignored. With weight w this adds -w to the sum, which acts as a
		 * threshold.
		 */
		public final Object apply(Object field) {
			return MINUS_ONE;
		}

	} // Bias

} // OptimizedTinyHeuristic
