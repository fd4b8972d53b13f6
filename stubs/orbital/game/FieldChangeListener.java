/* Stand-in for the outside library orbital.* that no registry serves: only the members this program calls. */
package orbital.game;

import java.util.EventListener;

/** Listens to changes of a field. */
public interface FieldChangeListener extends EventListener {
    void stateChanged(FieldChangeEvent event);
}
