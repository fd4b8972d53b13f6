/* Stand-in for the outside library orbital.* that no registry serves: only the members this program calls. */
package orbital.math.functional;

import orbital.logic.functor.BinaryFunction;
import orbital.math.Values;

/** Arithmetic operations on numbers and functions. */
public final class Operations {
    private Operations() {
    }

    /** The product of two numbers, or of a number and a function as a new function. */
    public static final BinaryFunction times = new BinaryFunction() {
        public Object apply(Object first, Object second) {
            final double c = ((Number) first).doubleValue();
            if (!(second instanceof Function))
                return Values.getDefaultInstance().valueOf(c * ((Number) second).doubleValue());
            final Function g = (Function) second;
            return new Functions.Unary(x -> c * ((Number) g.apply(Values.getDefaultInstance().valueOf(x))).doubleValue(),
                    Math.abs(c) * g.norm().doubleValue(), null);
        }
    };
}
