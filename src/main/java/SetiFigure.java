/*
 * Models a playing piece whose coordinates are mirrored per league, so both sides can be judged
 * from their own starting edge. moving checks a move for the league whose turn it is and resolves
 * a beat. It can also place a reborn copy of the beaten type near the mover's home edge, and then
 * it hands over the turn. The relative-position helpers feed the offensive, goal and
 * forward-distance tests.
 */
import java.awt.Dimension;
import java.awt.Image;

import orbital.game.Field;
import orbital.game.Figure;
import orbital.game.FigureImpl;
import orbital.robotic.Direction;
import orbital.robotic.Move;
import orbital.robotic.Position;

/**
 * Seti figure.
 */
public class SetiFigure extends FigureImpl {
	private SetiFigure(Field fld, int x, int y, Direction dir, int leag, int typ,
			Image img, Move[] legalMoves) {
		super(fld, x, y, dir, leag, typ, img, legalMoves);
	}

	public SetiFigure(int x, int y, int leag, int typ) {
		super(x, y, leag, typ);
	}

	/**
	 * Rejects the move if the superclass refuses it or if it is not this league's turn. On
	 * success, doTurn has already switched the turn before the caller relocates the piece.
	 */
	protected boolean moving(Move move, Position dst) {
		if (!super.moving(move, dst))
			return false;

		SetiField field = (SetiField) getField();
		SetiRules rules = field.getRules();
		if (field.getTurn() != getLeague())
			return false;

		Figure to = field.getFigure(dst);
		if (!to.isEmpty()) { // a beat
			if (getLeague() == to.getLeague())
				return false;

			if (rules.isConquered()) {
				int w0, dw;
				switch (getLeague()) {
				case 1:
					w0 = 0;
					dw = +1;
					break;
				case 2:
					w0 = field.getDimension().width - 1;
					dw = -1;
					break;
				default:
					throw new InternalError("league what?");
				}

				// The reborn figure takes the mover's league and the beaten piece's type. The scan
				// below runs while the target still occupies dst, so the figure can never land on
				// the destination square.
				Figure n_fig = rules.newFigure(-1, -1, getLeague(), to.getType());
				// rebirth

				final int dh[] = new int[] { -1, +1, -2, +2 };
				int h0 = field.getDimension().height / 2;
				LOOP_W: for (int w = w0; 0 <= w && w < field.getDimension().width; w += dw) {
					int i = 0;
					// Rows are tried in the order h0, h0-1, h0+1, h0-2, h0+2. With height 5 that
					// is 2, 1, 3, 0, 4. A row outside the board ends the column early, and if no
					// scanned cell is empty, nothing is placed.
					for (int h = h0; 0 <= h && h < field.getDimension().height; h = (i < dh.length) ? h0 + dh[i++] : -1) {
						Position p = new Position(w, h);
						if (field.isEmpty(p)) {
							field.setFigure(p, n_fig);
							if (Game.game != null)
								Game.game.getGameboard().repaint(p);
							break LOOP_W;
						}
					}
				}
			}
			to.setEmpty();
		}

		field.doTurn();
		return true;
	}

	public boolean onOffensive() {
		// The second half of the board in the league's own direction: with width 8, relative
		// columns 4 to 7 count as offensive.
		return relativeX() >= getField().getDimension().width / 2;
	}

	public boolean onYard(boolean goal) {
		SetiField field = (SetiField) getField();
		// With goal true this tests the far edge the league advances toward; with goal false it
		// tests the league's own starting column.
		boolean r = relativeX() == (goal ? field.getDimension().width - 1 : 0);
		assert (goal ? r ==
				((getLeague() == 1 && x == field.getDimension().width - 1)
						|| (getLeague() == 2 && x == 0)) : r ==
						((getLeague() == 1 && x == 0)
								|| (getLeague() == 2 && x == field.getDimension().width - 1))) : "goal/yard definition";
		return r;
	}

	/**
	 * Give the x value relative to the own league's side.
	 * @return [0..field width)
	 */
	public int relativeX() {
		switch (getLeague()) {
		case 1:
			return validatex(x);
		case 2:
			// Mirrors league 2 so that its starting edge is also 0: with width 8, x 6 gives 1.
			return validatex(getField().getDimension().width - 1 - x);
		default:
			throw new IllegalStateException("league must exist");
		}
	}

	public int relativeY() {
		switch (getLeague()) {
		case 1:
			return validatey(y);
		case 2:
			return validatey(getField().getDimension().height - 1 - y);
		default:
			throw new IllegalStateException("league must exist");
		}
	}

	/**
	 * @return
	 * a positive value for pos is farther ahead this
	 * a negative value for pos is farther behind this
	 */
	public int stormFront(Position pos) {
		SetiField field = (SetiField) getField();
		if (!field.inRange(pos))
			throw new IllegalArgumentException("nonsense position to compare with: " + pos + " not in range " + field.getDimension());
		// Signed distance along x in the league's forward direction: league 2 at x 5 compared with
		// pos.x 3 yields 2, so pos lies ahead.
		if (getLeague() == 1)
			return validate2(pos.x - x);
		else if (getLeague() == 2)
			return validate2(x - pos.x);
		else
			throw new IllegalStateException("wrong league - does not exist");
	}

	private int validatex(int value) {
		SetiField field = (SetiField) getField();
		assert (0 <= value && value < field.getDimension().width) :
			"front-value " + value + " calced from " + x + " not in Range [0.." + field.getDimension().width + ")";
		return value;
	}

	private int validatey(int value) {
		SetiField field = (SetiField) getField();
		assert (0 <= value && value < field.getDimension().height) :
			"front-value " + value + " calced from " + y + " not in Range [0.." + field.getDimension().height + ")";
		return value;
	}

	private int validate2(int value) {
		SetiField field = (SetiField) getField();
		assert (-field.getDimension().width < value && value < field.getDimension().width) :
			"front-value " + value + " calced from " + x + " not in Range (" + (-field.getDimension().width) + ".." + field.getDimension().width + ")";
		return value;
	}

	/**
	 * Prints out the given field to a string.
	 * <ul>
	 * <li><code>p/P</code> : pique</li>
	 * <li><code>c/C</code> : cephalopode</li>
	 * <li><code>.</code> : empty</li>
	 * </ul>
	 */
	static String prettyPrint(Field f) {
		Dimension dim = f.getDimension();
		// The capacity is only a size hint. Rows are joined by a semicolon and newline, and cells
		// by commas, with no separator after the last.
		StringBuffer sb = new StringBuffer(20 * dim.width * dim.height);
		for (int y = 0; y < dim.height; y++) {
			for (int x = 0; x < dim.width; x++) {
				sb.append(typeOf(f.getFigure(new Position(x, y))));
				if (x < dim.width - 1) {
					sb.append(',');
				}
			}
			if (y < dim.height - 1) {
				sb.append(";\n");
			}
		}
		return sb.toString();
	}

	private static char typeOf(Figure figure) {
		// A missing figure and type 0 both print as '.', league 1 pieces print lowercase and
		// others uppercase, and any other type throws.
		if (figure == null)
			return '.';
		switch (figure.getType()) {
		case 0:
			return '.';
		case 1:
			return figure.getLeague() == 1 ? 'p' : 'P';
		case 2:
			return figure.getLeague() == 1 ? 'c' : 'C';
		default:
			throw new IllegalArgumentException();
		}
	}

}
