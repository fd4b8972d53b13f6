import orbital.game.MoveWeighting;

/**
 * This function calculates the weighted value of this move being a move option of it's figure,
 * in case it would be taken.
 *
 * For beating moves, it sums up the initial value of move weighting
 * and adds the bonus for covering, threatening or being beaten.
 * For non-beating moves of the figures not on turn that break the stormfront,
 * it returns a value weighted by the stormfront, otherwise NaN.
 *
 * @pre   arg instanceof MoveWeighting.Argument;
 */
final class MoveOptionValueWeighting extends MoveWeighting {
	protected Computer computer;

    public MoveOptionValueWeighting(Computer c) {
    	this.computer = c;
	}

    /**
     * Weights the given move option.
     */
    public Object apply(Object arg) {
    	final Argument argument = (Argument) arg;
	  // The base weighting is only kept for beating moves; a non-beating move returns the
	  // stormfront value or NaN instead.
	  double val = ((Number)super.apply(arg)).doubleValue();
	
	
	    final SetiFigure setiFigure = (SetiFigure) argument.figure;
		// A non-beating move by the league not on turn that breaks the stormfront returns
		// stormFront * (1 if relativeX > 4, else 0.6) * borderDefensive; for example, stormFront 2
		// at relativeX 3 gives 1.2*borderDefensive.
		int turn=((SetiField)argument.field).getTurn();
	
	    // bonus for attacking enemies
		int targetLeague=argument.field.isBeating(argument.move, argument.destination);
		// 0: no figure is beaten
		if (targetLeague==0) {
			// bonus, when stormFront is broken
		    if (argument.figure.getLeague() != turn && setiFigure.stormFront(argument.destination) > 0) {
	                // the further forward the figure comes, the more it counts
		    	return new Double(setiFigure.stormFront(argument.destination) * (setiFigure.relativeX() > 4 ? 1 : 0.6) * computer.getAspects().borderDefensive);
		    }
		    else
		    	return new Double(Double.NaN);
		}
		else {
			boolean allied=argument.figure.getLeague()==targetLeague;
			// figure of the league on turn
			if (argument.figure.getLeague() == turn) {
				if (allied)
					val += computer.getAspects().coverFriends;
				else {
					val += computer.getAspects().threatenEnemies;
					Computer.logger.log(java.util.logging.Level.FINEST, "\tMO: could then beat {0}={1} [{2}]", new Object[] { argument, argument.field.getFigure(argument.destination), new Double(val) });
				}
			}
			// figure of the league not on turn
			else {
				// Covering by the league not on turn adds nothing; an unallied target not of the
				// turn league also leaves val at the base value.
				if (allied) {
					val += 0;
				}
				else if (targetLeague == turn) {
					val += computer.getAspects().beatenEnemies;
					Computer.logger.log(java.util.logging.Level.FINEST, "\tMO:would be beaten {0}={1} [{2}]", new Object[] { argument, argument.field.getFigure(argument.destination), new Double(val) });
				}
		    }
		}
		return new Double(val);
    }
}
