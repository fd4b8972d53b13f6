/* Stand-in for the outside library orbital.* that no registry serves: only the members this program calls. */
package orbital.util;

/** Two objects. */
public class Pair {
    public Object A;
    public Object B;

    public Pair(Object a, Object b) {
        this.A = a;
        this.B = b;
    }
}
