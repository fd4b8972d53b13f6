/* Stand-in for the outside library orbital.* that no registry serves: only the members this program calls. */
package orbital.robotic;

import java.io.Serializable;

/** A move made of steps, each of which may or may not beat a figure where it ends. */
public class Move implements Serializable {
    private final Direction[] steps;
    private final boolean[] beating;

    public Move(Direction[] steps, boolean[] beating) {
        if (steps.length != beating.length)
            throw new IllegalArgumentException("one beating flag per step expected");
        this.steps = steps;
        this.beating = beating;
    }

    public int length() {
        return steps.length;
    }

    public boolean isBeating(int step) {
        return beating[step];
    }

    /** @return the position reached from the source by all steps. */
    public Position destination(Position source) {
        final Position p = new Position(source.x, source.y);
        for (Direction d : steps) {
            p.x += d.dx;
            p.y += d.dy;
        }
        return p;
    }

    public String toString() {
        return "Move" + destination(new Position(0, 0));
    }
}
