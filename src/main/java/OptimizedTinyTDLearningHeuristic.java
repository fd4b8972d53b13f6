import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Random;

import orbital.game.Field;
import orbital.logic.functor.Function;
import orbital.math.MathUtilities;
import quarolix.game.computer.ShiftedLogistic;

/**
 * Optimized tiny linear function approximation heuristic that supports learning by temporal difference updates.
 * @invariant BATCH_UPDATE || updates==null;
 */
public final class OptimizedTinyTDLearningHeuristic extends quarolix.game.computer.OptimizedTinyHeuristic implements LearningHeuristic
{
	private static final long serialVersionUID = -5875727226956829367L;

	/** batch off-line update after game rather than immediate on-line update. */
	private static final boolean BATCH_UPDATE=true;

	/** learning rate alpha. */
	private float learningRate=Float.NaN;

	/** update cache accumulating error corrections to weights. */
    private transient float updates[];
    
    /** weight update counter. */
    private transient int updateCount;
    

	/** random generator for initial network weights. */
	private static Random random=null;

	public OptimizedTinyTDLearningHeuristic(Function[] feature, float[] weights) {
		super(feature, weights);
		// reinit sizes the update cache to the weights, which the super constructor has just set.
		setLearningRate(0.05f);
		reinit();
	}

	protected OptimizedTinyTDLearningHeuristic() {
		// updates stays null until readObject runs reinit.
		setLearningRate(0.05f);
	}

    /**
     * Accumulates a temporal difference update of the weights towards the given value for the field.
     * @param field the field to evaluate.
     * @param value the desired value for the field.
     */
    public void update(final Field field, final double value)
    {
		assert updateCount>=0 : "invariant";
		
		final float usp = (float) value;
		final float  input[] = encode(field);
    	// apply must run before deriveApply, since it is what sets potential to the sum for this
    	// input.
    	final float us = apply(input);
    	final float phid = ShiftedLogistic.deriveApply(potential);
    	
    	System.err.println(" >> update "+value + " for " + SetiRules.toString(Math.abs(((SetiField)field).getOurLeague())));
    	
		for (int j=0; j<updates.length; j++) {
			// Delta rule: alpha * x_j * phi'(u) * (gamma*target - output). For example, 0.05 * 2 *
			// 0.25 * (1*1 - 0.6) = 0.01.
			final float deltaj = learningRate * input[j] * phid * (getDiscount() * usp - us);
			assert !Float.isNaN(updates[j] + deltaj) : "NaN != "+updates[j]+"+"+learningRate+"*"+input[j]+"*"+phid+"*("+getDiscount()+"*"+usp+"-"+us+") at index "+j;
			if (Computer.logger.isLoggable(java.util.logging.Level.FINEST))
				Computer.logger.log(java.util.logging.Level.FINEST, "update weight {0,number,####.##########} for {4}:{3} of {5} to {1,number,####.##########} by {2,number,####.##########} = {6,number,####.##########} * {7,number,####.##########} * {8,number,####.##########} * ({9,number,####.##########} * {10,number,####.##########} - {11,number,####.##########})", 
											 new Object[] {
											 	new Float(updates[j]),
											 	new Float(updates[j] + deltaj),
											 	new Float(deltaj),
											 	getFeatures()[j],
											 	new Integer(j),
											 	SetiRules.toString(Math.abs(((SetiField)field).getOurLeague())),
											 	new Float(learningRate),
												new Float(input[j]),
											 	new Float(phid),
											 	new Float(getDiscount()),
											 	new Float(usp),
											 	new Float(us)
											 }
											);
			// Only accumulated here; the weights stay unchanged until update() is called.
			updates[j] += deltaj;
		}
		updateCount++;
		if (Computer.logger.isLoggable(java.util.logging.Level.FINER))
			Computer.logger.log(java.util.logging.Level.FINER, "updates {0}", MathUtilities.format(updates));
		assert updateCount>0 : "updated";
	}
	
	/**
	 * Applies the averaged accumulated updates to the weights and resets the update cache.
	 */
	public void update() {
		assert updateCount>=0 : "invariant";

		// With no pending updates the weights stay as they are, but the cache is still reset
		// below.
		if (updateCount > 0) {
			if (BATCH_UPDATE) {
				// update weights
				assert weights.length == updates.length : "updates still has edges' dimensions, as instantiated";
				
				// The sum is averaged over the updates; for example, three updates summing to 0.03
				// add 0.01 to the weight.
				final float inverseOfUpdateCount = 1.0f / updateCount;
				for (int i=0; i<weights.length; i++) {
					assert !Float.isNaN(weights[i] + updates[i] * inverseOfUpdateCount) : "NaN != "+weights[i]+"+"+updates[i]+"*"+inverseOfUpdateCount+" at index "+i;
					weights[i] += updates[i] * inverseOfUpdateCount;
				}
				Computer.logger.log(java.util.logging.Level.FINEST, "performed update to {0}", this);
			}
		}
		reinit();
	}

	private final void reinit() {
		if (BATCH_UPDATE) {
			updates = new float[weights.length];
			Arrays.fill(updates, 0.0f);
			updateCount=0;
		}
	}
	
    private void readObject(java.io.ObjectInputStream in)
     throws java.io.IOException, ClassNotFoundException {
        in.defaultReadObject();

        // updates and updateCount are transient, so they are rebuilt empty here; pending updates
        // are not serialized.
        reinit();
    }


	public final float getLearningRate() {
		return learningRate;
	}
	public final void setLearningRate(float learningRate) {
		this.learningRate=learningRate;
	}

	public final void setDiscount(float gamma) {
		// The discount is always 1.
		throw new UnsupportedOperationException("fixed discount value");
	}
	public final float getDiscount() {
		return 1.0f;
	}

	public String toString() {
		return super.toString()+"[learningRate="+getLearningRate()+"]";
	}


	/**
	 * Creates winning phase learning heuristics with random initial weights.
	 */
	public static final LearningHeuristic create(final Function[][] feature, Function finalReward, int[] phase) {
		if (feature.length != phase.length)
			throw new IllegalArgumentException("each heuristic is for one phase, so those arrays should have the same length");
			
			final LearningHeuristic[] hi = new LearningHeuristic[feature.length];
			for (int i=0; i<phase.length; i++) {
				hi[i] = new OptimizedTinyTDLearningHeuristic(feature[i], create(i, feature[i].length));
			}
			throw new UnsupportedOperationException("@todo");
	}

	/**
	 * Creates winning phase heuristics for the given configuration.
	 * This is assuming the type perceptron network.
	 * @param feature feature[i][j] is the j'th input for the phase i;
	 * @param weights weights[i][k] is the k'th weight for the phase i;
	 * @param finalReward the value function for the actual state that is passed to the final winning phase of the game.
	 */
	public static final Function create(final Function[][] feature, float[][] weights, Function finalReward, int[] phase) {
		if (feature.length == phase.length && weights.length == phase.length)
			;
		else
			throw new IllegalArgumentException("each heuristic is for one phase, so those arrays should have the same length");
			
			final LearningHeuristic[] hi = new LearningHeuristic[feature.length];
			for (int i=0; i<phase.length; i++) {
				hi[i] = new OptimizedTinyTDLearningHeuristic(feature[i], weights[i]);
			}
			throw new UnsupportedOperationException("@todo");
	}

	/** creates random network weights */
	static float[] create(int phase, int numberOfHeuristicFeatures)
	{
		float net[] = new float[numberOfHeuristicFeatures];
		// Created on first use and shared by all later calls.
		if (random==null) {
			random = new SecureRandom();
		}
		for (int i=0; i<net.length; i++) {
			// uniform random in [-0.05, +0.05] / |elements j of net|
			net[i] = (0.1f * random.nextFloat() - 0.05f) / net.length;
		}
		return net;
	}

}
