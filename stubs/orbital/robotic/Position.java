/* Stand-in for the outside library orbital.* that no registry serves: only the members this program calls. */
package orbital.robotic;

import java.io.Serializable;

/** A position on a board. */
public class Position implements Serializable {
    public int x;
    public int y;

    public Position(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public String toString() {
        return "(" + x + "," + y + ")";
    }
}
