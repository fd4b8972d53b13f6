package quarolix.game.computer;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import orbital.game.AdversarySearch;
import orbital.logic.functor.Function;
import orbital.util.InnerCheckedException;

/**
 * A computer player that chooses its moves by alpha-beta-pruning search
 * with a utility function for evaluating game states.
 * The utility can be given directly or deserialized from a resource.
 */
public class UtilityComputer implements Function {
    /**
     * This logger is shared with StandardHeuristicTransformer.validate, which logs out-of-range
     * heuristic values at FINE.
     */
    static final Logger logger = Logger.getLogger(UtilityComputer.class.getName());

    /**
     * The utility that is used for the utility computer.
     */
    private Function utility;

    /**
     * The maximal depth of the search tree.
     */
    private int maxDepth;

    /**
     * Creates a computer with the given utility.
     *
     * @param maxDepth the maximal depth of the search tree in game nodes.
     * @param utility the utility function for evaluating states.
     */
    public UtilityComputer(final int maxDepth, final Function utility) {
	this.maxDepth = maxDepth;
	this.utility = utility;
    }

    /**
     * Creates an utility computer that uses the utility deserialized from the given resource.
     *
     * @param maxDepth the maximal depth of the search tree in game nodes.
     * @param fileName the name of the resource from where to retrieve the utility.
     * @pre fileName != null
     * @throws IOException if the resource does not exist or cannot be read.
     */
    public UtilityComputer(final int maxDepth, final String fileName) throws IOException {
	this.maxDepth = maxDepth;
	try {
	    // The leading slash resolves the name from the classpath root rather than relative to this
	    // class's package.
	    final InputStream fileIn = getClass().getResourceAsStream('/'+fileName);
	    // A missing resource yields null instead of an exception, so it is turned into the
	    // declared IOException here.
	    if (fileIn == null) {
		throw new IOException("no such resource /"+fileName+" for loader of "+this.getClass());
	    }
	    try {
		final ObjectInputStream objectIn = new ObjectInputStream(new BufferedInputStream(fileIn));
		this.utility = (Function)(objectIn.readObject());
		objectIn.close();
	    } finally {
		// also closes the resource when reading it fails
		fileIn.close();
	    }
	} catch (ClassNotFoundException e) {
	    // Wrapping keeps IOException as the only checked exception of this constructor.
	    throw new InnerCheckedException(e);
	}
    }


    public Function getUtility() { return utility; }
    protected void setUtility(Function utility) { this.utility = utility; }
    public int getMaxDepth() { return maxDepth; }
    public void setMaxDepth(final int maxDepth) { this.maxDepth = maxDepth; }


    public Object apply(final Object arg) {
	final Field field = (Field)arg;
	final String turnDesc = field.getTurn()+""; // the player whose turn it is (this computer)
	logger.log(Level.FINER, "AI {0} action {", new Object[] {turnDesc});
	// The mover is marked as our league for the duration of the search, so the utility evaluates
	// from this player's side. It is set back to 0 afterwards.
	field.setOurLeague(field.getTurn());
	assert field.getOurLeague()>0 : "our league is not just no one";

	AdversarySearch.Option move = solve(field);
	assert move != null : "computers should evaluate to anything at least";
	field.setOurLeague(0);
	logger.log(Level.FINER, "} AI {0} will perform: {1}", new Object[] {turnDesc, move});
	return move;
    }

    /**
     * Searches for an utility-optimizing move out of the current state.
     */
    protected AdversarySearch.Option solve(final Field state) {
	// A new search is built on every move, so changes made through setMaxDepth or setUtility take
	// effect on the next move.
	final AlphaBetaPruning search = new AlphaBetaPruning(getMaxDepth(), getUtility());
	return search.solve(state);
    }
    /**
     * @pre state instanceof Field
     */
    protected final AdversarySearch.Option solve(final orbital.game.Field state) {
	return solve((Field)state);
    }

    public String toString() {
	return this.getClass().getName()+"[maxDepth="+maxDepth+", utility="+utility+"]";
    }
}
