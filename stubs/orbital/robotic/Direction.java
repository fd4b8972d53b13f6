/* Stand-in for the outside library orbital.* that no registry serves: only the members this program calls. */
package orbital.robotic;

import java.io.Serializable;

/** A step on a board: columns and rows to go. */
public class Direction implements Serializable {
    public final int dx;
    public final int dy;

    public Direction(int dx, int dy) {
        this.dx = dx;
        this.dy = dy;
    }
}
