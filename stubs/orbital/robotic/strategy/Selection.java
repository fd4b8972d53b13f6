/* Stand-in for the outside library orbital.* that no registry serves: only the members this program calls. */
package orbital.robotic.strategy;

import java.util.Iterator;

import orbital.logic.functor.Function;
import orbital.util.Pair;

/** Selects the candidate of greatest weight. */
public class Selection {
    /**
     * @param weighting gives a Number for each candidate; NaN weights are left out.
     * @return the pair of the candidate of greatest weight and its weight, or null if there is none.
     */
    public Pair select(Iterator candidates, Function weighting) {
        Pair best = null;
        while (candidates.hasNext()) {
            final Object candidate = candidates.next();
            final double weight = ((Number) weighting.apply(candidate)).doubleValue();
            if (!Double.isNaN(weight) && (best == null || weight > ((Double) best.B).doubleValue()))
                best = new Pair(candidate, Double.valueOf(weight));
        }
        return best;
    }
}
