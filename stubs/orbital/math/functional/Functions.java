/* Stand-in for the outside library orbital.* that no registry serves: only the members this program calls. */
package orbital.math.functional;

import java.util.function.DoubleUnaryOperator;

import orbital.math.Real;
import orbital.math.Values;

/** Common real functions. */
public final class Functions {
    private Functions() {
    }

    /** tanh. */
    public static final Function tanh = new Unary(Math::tanh, 1, null);

    /** The logistic function 1/(1+e<sup>-x</sup>) with derivative s(1-s). */
    public static final Function logistic = new Unary(x -> 1 / (1 + Math.exp(-x)), 1,
            new Unary(x -> Math.exp(-x) / ((1 + Math.exp(-x)) * (1 + Math.exp(-x))), 0.25, null));

    /** A real function of a real argument; a null derivative is not known here, nor are integrals. */
    static class Unary implements Function {
        private final DoubleUnaryOperator f;
        private final double norm;
        private final Function derivative;

        Unary(DoubleUnaryOperator f, double norm, Function derivative) {
            this.f = f;
            this.norm = norm;
            this.derivative = derivative;
        }

        public Object apply(Object x) {
            return Values.getDefaultInstance().valueOf(f.applyAsDouble(((Number) x).doubleValue()));
        }

        public Function derive() {
            if (derivative == null)
                throw new UnsupportedOperationException("derivative not known");
            return derivative;
        }

        public Function integrate() {
            throw new UnsupportedOperationException("integral not known");
        }

        public Real norm() {
            return Values.getDefaultInstance().valueOf(norm);
        }
    }
}
