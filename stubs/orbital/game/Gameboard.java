/* Stand-in for the outside library orbital.* that no registry serves: only the members this program calls. */
package orbital.game;

import orbital.robotic.Position;

/** Plain stand-in for the library's board view: this program opens no view, so it draws nothing. */
public class Gameboard {
    public void repaint(Position p) {
    }
}
