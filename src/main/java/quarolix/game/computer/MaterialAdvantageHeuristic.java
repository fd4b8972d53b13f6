package quarolix.game.computer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import orbital.game.FigureImpl;
import orbital.math.Values;

/**
 * An advantage heuristic counts own figures of a given type minus opponent figures of that type.
 * Each figure contributes -1, 0 or 1, conveying the material advantage of the game position.
 */
public class MaterialAdvantageHeuristic implements Serializable {
	/**
	 * Standardized serial number for interoperability.
	 */
	private static final long serialVersionUID = -1871422060200259478L;
	/** Construct an MaterialAdvantageHeuristic. */
	private MaterialAdvantageHeuristic() {}
	/**
	 * Create material advantage heuristics for all piece types except type 0.
	 * @param stretchingFactors a stretching factor for each heuristic must be assigned
	 * @param rangeMin the minimum stopping value for each heuristic, singularities etc. or <code>null</code> for all those with open range.
	 * @param rangeMax the maximum stopping value for each heuristic or <code>null</code> for all those with open range.
	 * @return new instances
	 */
	public static List createHeuristics(double[] stretchingFactors, double[] rangeMin, double[] rangeMax) {
		// drop the entry for type 0
		double[] c = new double[stretchingFactors.length-1];
		// Entry 0 belongs to type 0 and is dropped, so the array needs at least one entry. A
		// length of 4 yields heuristics for types 1, 2 and 3.
		System.arraycopy(stretchingFactors, 1, c, 0, c.length);
		stretchingFactors = c;
    	// The ranges are trimmed the same way so they stay aligned by type with the stretching
    	// factors.
    	if (rangeMin != null) { c = new double[rangeMin.length-1]; System.arraycopy(rangeMin, 1, c, 0, c.length); rangeMin = c; }
    	if (rangeMax != null) { c = new double[rangeMax.length-1]; System.arraycopy(rangeMax, 1, c, 0, c.length); rangeMax = c; }
		List l = new ArrayList(stretchingFactors.length);
		for (int i = 0; i < stretchingFactors.length; i++) {
			// i+1 restores the type number that the shift dropped.
			l.add(new MaterialAdvantageCount(i+1));
		}
		// The bundle computes all counts in one pass over the field, so its first heuristic must
		// be applied before the others.
		return StandardHeuristicTransformer.createHeuristics(stretchingFactors,rangeMin,rangeMax, FieldValuation.createInstances(l));
	}

	/**
	 * Count number of figures of the indicated type belonging to ours minus number belonging to some other league.
	 * May be instantiated for each type.
	 * @see Field#getOurLeague()
	 */
	private static class MaterialAdvantageCount implements StandardHeuristic, Serializable {
		/**
		 * Standardized serial number for interoperability.
		 */
		private static final long serialVersionUID = 7890698695398264161L;
    	private final int type;
		/**
		 * Instantiate.
		 * @param type the figure type to count.
		 */
    	public MaterialAdvantageCount(int type) {
    		this.type = type;
    	}
		public Object apply(Object arg) {
			final FigureImpl figure = (FigureImpl) arg;
	    	// Our league must be set, or ownership cannot be decided.
	    	assert ((Field)figure.getField()).getOurLeague() > 0 : "our league is not just no one";
			// A figure of another type adds 0, one of ours adds 1, and one of any other league
			// adds -1. Three own and two foreign pieces of this type sum to 1.
			if (figure.getType() != this.type) {
				return Values.ZERO;
			} else if (figure.getLeague() == ((Field)figure.getField()).getOurLeague()) {
				return Values.ONE;
			} else {
				return Values.MINUS_ONE;
			}
		}
		public String toString() {
			return "quarolix...MaterialAdvantage[" + type + ']';
		}
		public String getDescription()
		{
	        return "heuristic counting number of pieces of type " + type + " belonging to our league"
	            + ", minus number of pieces of type " + type + " of foreign leagues";
		}  

	}
}
