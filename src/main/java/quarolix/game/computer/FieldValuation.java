package quarolix.game.computer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import orbital.game.Figure;
import orbital.logic.functor.Function;
import orbital.math.ValueFactory;
import orbital.math.Values;

/**
 * Create a StandardHeuristic for a Field
 * on top of (i.e. wrapping) a function yielding a valuation for Figures.
 * Usually such a figure valuation function has domain <code>{@link orbital.game.FigureImpl}</code>
 * and codomain <code>Number</code>.
 */
public class FieldValuation implements StandardHeuristic, Serializable
{
	/**
	 * Standardized serial number for interoperability.
	 */
	private static final long serialVersionUID = 1431507796627062713L;

    private final static ValueFactory valueFactory = Values.getDefaultInstance();
    
    private Function figureValuation;

    /**
     * Use the given valuation function.
     * @param figureValuation a function that given a figure returns its valuation.
     */
    private FieldValuation(Function figureValuation)
    {
        this.figureValuation = figureValuation;
    }

    /**
     * Get the figure valuation function.
     * @return a function yielding given figures' value.
     * @see #figureValuation
     */
    public Function getFigureValuation()
    {
        return figureValuation;
    }

    /**
     * Set the figure valuation function.
     * @param argFigureValuation a function that given a figure returns its valuation.
     * @see #figureValuation
     */
    void setFigureValuation(Function argFigureValuation)
    {
        this.figureValuation = argFigureValuation;
    }

    /**
     * Evaluate value of a field by summing over values of single figures.
     */
    public Object apply(Object field)
    {
    	// The sum is built in double, so a field with no figures yields 0. Figures valued 1, 1 and
    	// -1 yield 1.
    	double value = 0;
    	for (Iterator i = ((Field)field).iterateNonEmpty(); i.hasNext();) {
			final Figure figure = (Figure) i.next();
        	// iterateNonEmpty skips empty squares, so every figure seen here must belong to a
        	// positive league.
        	assert figure.getLeague() > 0 : "non-empty figures do not belong to no one";
        	// Each valuation result must be a Number, or this throws ClassCastException.
        	value += ((Number) figureValuation.apply(figure)).doubleValue();
        }
        return valueFactory.valueOf(value);
    }

    /**
     * Get description string of this object.
     */
    public String toString()
    {
		return FieldValuation.class.getSimpleName() + '[' + getFigureValuation() + ']';
    }

    public String getDescription()
    {
    	return getFigureValuation() instanceof StandardHeuristic ? ((StandardHeuristic)getFigureValuation()).getDescription() : getFigureValuation().toString();
    }
    

    
    // factories
    
    /**
     * Create a bundle of field valuation heuristics
     * @param figureValuators non-empty list of figure valuation heuristics.
     * Every heuristic will be used and returned in the resulting bundle of heuristics.
     * @return the same size as figureValuators
     * @see FieldValuationBundle
     */
	public static List createInstances(List figureValuators) {
		// The result has the same size as the input. Index 0 is the bundle itself, which yields
		// the sum for valuator 0. Indices 1 to n-1 are parts that read sums the bundle collected,
		// so the bundle must be applied to a field before its parts.
		final List heuristics = new ArrayList(figureValuators.size());
		final FieldValuationBundle hmajor = new FieldValuationBundle(figureValuators);
		heuristics.add(hmajor);
		for (int i = 1; i < figureValuators.size(); i++) {
			// Each part takes its own index, so it reads the sum for the matching valuator.
			heuristics.add(hmajor.new FieldValuationPart(i, figureValuators.get(i)));
		}
		return heuristics;
	}

	/**
     * Create field valuation heuristic
     * @param figureValuator the figure valuation heuristic.
     * @see FieldValuation
     */
    public static Function createInstance(Function figureValuator) {
    	return new FieldValuation(figureValuator);
    }

    /**
     * Evaluates several figure valuations in a single pass over the field.
     * It yields the sum of the first valuation and collects the sums of the others for its parts.
     */
	private static class FieldValuationBundle extends FieldValuation
	{ 
		/**
		 * Standardized serial number for interoperability.
		 */
		private static final long serialVersionUID = 4685996894907585490L;

        private final Function[] figureValuations;
        /**
         * The array is transient, so after deserialization it is null until apply recreates it.
         * The bundle and all its parts share this one array.
         */
        private transient double[] values = null;
        private FieldValuationBundle(List figureValuators) {
        	// The BundleMajor inner instance needs this object, which cannot be used inside the
        	// super() call. So null is passed first and replaced on the next line.
        	super(null);
			this.figureValuations = (Function[])figureValuators.toArray(new Function[0]);
            setFigureValuation(new BundleMajor());
        }
        /**
         * The field is ignored. This returns the sums from the most recent apply, whichever field
         * that was, and null before any apply.
         */
        private double[] getValues(Field ignored) { return values; }
        public Object apply(Object field) {
        	int n = figureValuations.length;
    		// The array is allocated once, then zeroed on every call so sums do not carry over
    		// from the previous field.
    		if (values == null) values = new double[n];
    		Arrays.fill(values, 0);
        	// The superclass loop calls BundleMajor once per figure, which fills values[1] and
        	// above in the same pass.
        	return super.apply(field);
        }
        public String toString() {
        	return FieldValuation.class.getSimpleName() + "[0 " + figureValuations[0] + ']';
        }
        /** Figure valuation yielding the first valuation while accumulating all other valuations into the bundle's values.
         * This major function is placed in the heuristic bundle at index 0 and must be applied before any of its minor functions.
         */
	    class BundleMajor implements StandardHeuristic, Serializable
	    {
	        /**
			 * Standardized serial number for interoperability.
			 */
			private static final long serialVersionUID = 572392070040220713L;
			public Object apply(Object figure)
	        {
	        	// The loop starts at 1 because valuation 0 is returned and summed by
	        	// FieldValuation.apply, so values[0] stays 0.
	        	for (int m = 1; m < figureValuations.length; m++) {
	        		values[m] += ((Number) figureValuations[m].apply(figure)).doubleValue();
				}
	            return figureValuations[0].apply(figure);
	        }
	        public String getDescription()
	        {
	        	return figureValuations[0] instanceof StandardHeuristic ? ((StandardHeuristic)figureValuations[0]).getDescription() : toString();
	        }
            public String toString()
            {
            	return FieldValuationBundle.class.getSimpleName() + "Major[0 " + figureValuations[0] + ']';
            }
	    }
		/** Exposes one of the values accumulated by a FieldValuationBundle. */
		private class FieldValuationPart implements StandardHeuristic, Serializable
		{
			/**
			 * Standardized serial number for interoperability.
			 */
			private static final long serialVersionUID = 3846452197533251022L;
			/** @serial */
			private final int index;
	        /** @serial */
			private final Object figureValuator;
	        public FieldValuationPart(int index, Object figureValuator) {
				this.index = index;
				this.figureValuator = figureValuator;
	        }
	        public Object apply(Object arg) {
	        	assert arg instanceof Field : "field "+arg+" expected to be an instance of "+Field.class;
	        	// The index lies from 1 to n-1, as assigned by createInstances.
	        	return valueFactory.valueOf(getValues((Field) arg)[index]);
	        }

	        public String getDescription()
	        {
	        	return figureValuator instanceof StandardHeuristic ? ((StandardHeuristic)figureValuator).getDescription() : toString();
	        }
            public String toString()
            {
            	return FieldValuation.class.getSimpleName() + '[' + index + ' ' + figureValuator + ']';
            }
		}
	}

}
