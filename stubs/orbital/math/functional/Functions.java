/* Stand-in for the outside library orbital.* that no registry serves: only the members this program calls. */
package orbital.math.functional;

import java.util.function.DoubleUnaryOperator;

import orbital.math.Real;
import orbital.math.Values;

/** Common real functions. */
public final class Functions {
    private Functions() {
    }

    /** tanh with derivative 1-tanh<sup>2</sup> and integral log cosh. */
    public static final Function tanh = new Unary(Math::tanh, 1,
            new Unary(x -> 1 - Math.tanh(x) * Math.tanh(x), 1, null, null),
            new Unary(x -> Math.log(Math.cosh(x)), Double.POSITIVE_INFINITY, null, null));

    /** The logistic function 1/(1+e<sup>-x</sup>) with derivative s(1-s) and integral log(1+e<sup>x</sup>). */
    public static final Function logistic = new Unary(x -> 1 / (1 + Math.exp(-x)), 1,
            new Unary(x -> Math.exp(-x) / ((1 + Math.exp(-x)) * (1 + Math.exp(-x))), 0.25, null, null),
            new Unary(x -> Math.log1p(Math.exp(x)), Double.POSITIVE_INFINITY, null, null));

    /** A real function of a real argument; a null derivative or integral is not known here. */
    static class Unary implements Function {
        final DoubleUnaryOperator f;
        private final double norm;
        private final Function derivative;
        private final Function integral;

        Unary(DoubleUnaryOperator f, double norm, Function derivative, Function integral) {
            this.f = f;
            this.norm = norm;
            this.derivative = derivative;
            this.integral = integral;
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
            if (integral == null)
                throw new UnsupportedOperationException("integral not known");
            return integral;
        }

        public Real norm() {
            return Values.getDefaultInstance().valueOf(norm);
        }
    }
}
