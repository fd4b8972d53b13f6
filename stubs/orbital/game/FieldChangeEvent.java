/* Stand-in for the outside library orbital.* that no registry serves: only the members this program calls. */
package orbital.game;

import java.util.EventObject;

/** A change of a field: its type and what changed. */
public class FieldChangeEvent extends EventObject {
    private final int type;
    private final Object change;

    public FieldChangeEvent(Object source, int type, Object change) {
        super(source);
        this.type = type;
        this.change = change;
    }

    public int getType() {
        return type;
    }

    public Object getChange() {
        return change;
    }
}
