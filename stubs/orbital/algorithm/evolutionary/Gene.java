/* Stand-in for the outside library orbital.* that no registry serves: only the members this program calls. */
package orbital.algorithm.evolutionary;

import java.io.Serializable;

/** A gene of a genome. */
public interface Gene {
    /** A gene holding a real number. */
    class Float implements Gene, Serializable {
        private double value;

        public Float(double value) {
            this.value = value;
        }

        public double doubleValue() {
            return value;
        }

        public void set(double value) {
            this.value = value;
        }
    }

    /** A gene holding a real number that stays within [min, max]. */
    class BoundedFloat extends Float {
        private final double min;
        private final double max;

        public BoundedFloat(double value, double min, double max) {
            super(value);
            this.min = min;
            this.max = max;
            set(value);
        }

        public void set(double value) {
            super.set(Math.max(min, Math.min(max, value)));
        }
    }

    /** A gene of bits. */
    class BitSet extends java.util.BitSet implements Gene {
    }
}
