/* Stand-in for the outside library orbital.* that no registry serves: only the members this program calls. */
package orbital.game;

import java.io.Serializable;
import java.util.Random;

import orbital.logic.functor.BinaryPredicate;
import orbital.util.Utility;

/** Holds the explorative preference of probabilistic searches. */
public class ProbabilisticAlphaBetaPruning {
    private ProbabilisticAlphaBetaPruning() {
    }

    /** Prefers the greater utility with the improve probability, else the lesser. */
    public static class ProbabilisticPreference implements BinaryPredicate, Serializable {
        private static final long serialVersionUID = 1L;
        private double improveProbability;
        private double fluctuateProbability;
        private double fluctuateThreshold;
        private final Random random;

        public ProbabilisticPreference(double improveProbability, double fluctuateProbability, double fluctuateThreshold, Random random) {
            this.improveProbability = improveProbability;
            this.fluctuateProbability = fluctuateProbability;
            this.fluctuateThreshold = fluctuateThreshold;
            this.random = random;
        }

        public boolean apply(Object v, Object w) {
            final boolean greater = ((Number) v).doubleValue() > ((Number) w).doubleValue();
            return Utility.flip(random, improveProbability) == greater;
        }

        public double getImproveProbability() {
            return improveProbability;
        }

        public void setImproveProbability(double p) {
            this.improveProbability = p;
        }

        public double getFluctuateProbability() {
            return fluctuateProbability;
        }

        public void setFluctuateProbability(double p) {
            this.fluctuateProbability = p;
        }

        public double getFluctuateThreshold() {
            return fluctuateThreshold;
        }

        public void setFluctuateThreshold(double threshold) {
            this.fluctuateThreshold = threshold;
        }

        public Random getRandom() {
            return random;
        }

        public String toString() {
            return "ProbabilisticPreference[improve=" + improveProbability + ", fluctuate=" + fluctuateProbability + ", threshold=" + fluctuateThreshold + "]";
        }
    }
}
