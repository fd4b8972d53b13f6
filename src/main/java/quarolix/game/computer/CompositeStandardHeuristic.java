package quarolix.game.computer;

import java.io.Serializable;

import orbital.logic.functor.Function;
import orbital.logic.sign.concrete.Notation;

/**
 * Composition of two functions yielding a StandardHeuristic.
 * The <var>outer</var> function is applied to the result of the <var>inner</var> function.
 *
 * @see StandardHeuristicTransformer
 * @see orbital.logic.functor.CompositeFunction
 */
final class CompositeStandardHeuristic implements StandardHeuristic, Serializable
{
	/**
	 * Standardized serial number for interoperability.
	 */
	private static final long serialVersionUID = -1666850721390399881L;

    /**
     * Create new composition of two functions.
     * @param outer the outer function in the composition.
     * @param inner the inner function in the composition.
     */
    public CompositeStandardHeuristic(Function outer, Function inner)
    {
        // No checks are made, so null functions are accepted until apply.
        this.outer = outer;
        this.inner = inner;
    }

    /**
     * Default constructor creating new instance of unspecified composition.
     */
    protected CompositeStandardHeuristic()
    {}

    /**
     * The outer function in a composition is the compositor.
     * @see orbital.logic.functor.CompositeFunction#getCompositor()
     */
    public Object getCompositor()
    {
        return outer;
    }

    /**
     * The inner function in a composition is the component.
     * @see orbital.logic.functor.CompositeFunction#getComponent()
     */
    public Object getComponent()
    {
        return inner;
    }

    /**
     * Set the compositor of the underlying composita.
     *
     * @param compositor must be a <code>Function</code>.
     * @see #getCompositor()
     * @see #outer
     * @throws ClassCastException if <var>compositor</var> is not a <code>Function</code>.
     */
    public void setCompositor(Object compositor)
        throws ClassCastException
    {
        // Casting here makes a non-Function fail when it is set, not later in apply.
        this.outer = (Function) compositor;
    }

    /**
     * Set the component of the underlying composita.
     *
     * @param component must be a <code>Function</code>.
     * @throws ClassCastException if <var>component</var> is not a <code>Function</code>.
     * @see #getComponent()
     * @see #inner
     */
    public void setComponent(Object component)
        throws ClassCastException
    {
        // Casting here makes a non-Function fail when it is set, not later in apply.
        this.inner = (Function) component;
    }

    /**
     * Apply the inner function and then the outer function to its result.
     */
    public Object apply(Object x)
    {
        // The inner function runs first and the outer one gets its result. If either function is
        // unset, as after the default constructor, this throws NullPointerException.
        return outer.apply(inner.apply(x));
    }

    /**
     * Get description
     * of this function.
     */
    public String toString()
    {
        return Notation.DEFAULT.format(getCompositor(), getComponent());
    }

    /**
     * Get description of this heuristic.
     *
     * @return the description of the component if it is a <code>StandardHeuristic</code>,
     * or <code>toString()</code> otherwise.
     */
    public String getDescription()
    {
    	// The description comes from the inner function, not the outer one. So wrapping a
    	// heuristic keeps the wrapped heuristic's description, while toString shows the whole
    	// composition.
    	return getComponent() instanceof StandardHeuristic ? ((StandardHeuristic)getComponent()).getDescription() : toString();
    }
    
    // composita
    
    /**
     * Outer function f in the composition f(g(x)) with the <var>inner</var> g.
     * @see #getCompositor()
     */
    protected Function outer;

    /**
     * Inner function g in the composition f(g(x)) with the <var>outer</var> f.
     * @see #getComponent()
     */
    protected Function inner;

}
