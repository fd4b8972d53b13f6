/*
 * Maps any real number into the open interval (-1,1) by 2*s(x)-1, where s is the logistic
 * function. It does this both as a functor over arithmetic values and as static float methods for
 * fast evaluation.
 */
package quarolix.game.computer;

import orbital.math.Arithmetic;
import orbital.math.Real;
import orbital.math.Values;
import orbital.math.functional.Function;
import orbital.math.functional.Functions;
import orbital.math.functional.Operations;
import orbital.moon.math.functional.AbstractFunctor;

/** a 1-1-mapped logistic, actually thus 2*s(x)-1. */
public final class ShiftedLogistic extends AbstractFunctor implements Function {
	private static final Values vf = Values.getDefaultInstance();

	public Object apply(Object x) {
		return vf.valueOf(2).multiply((Arithmetic)Functions.logistic.apply(x)).subtract(vf.valueOf(1));
	}
	public static /*Real*/float apply(/*Real*/float x) {
		// Equals 2*s(x)-1 written directly. At x=0 it gives 2/2-1=0, and large positive x
		// approaches 1.
		return 2/(1+(float)Math.exp(-x))-1;
	}
	public static /*Real*/float deriveApply(/*Real*/float x) {
		// The derivative of 2s-1 is 2s(1-s). At x=0, s=0.5 gives 2*0.5*0.5=0.5.
		float y = 1/(1+(float)Math.exp(-x));
		return 2*y*(1-y);
	}

	public Real norm() {
		// The function's absolute value never exceeds 1, which matches this norm.
		return Values.ONE;
	}

	public Function derive() {
		// Symbolic counterpart of deriveApply: twice the derivative of the logistic function.
		return (Function)Operations.times.apply(vf.valueOf(2),Functions.logistic.derive());
	}
	public Function integrate() {
		throw new UnsupportedOperationException();
	}

} // ShiftedLogistic
