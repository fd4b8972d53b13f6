/* Stand-in for the outside library orbital.* that no registry serves: only the members this program calls. */
package orbital;

import java.util.Arrays;

/** Command line conventions. */
public final class signe {
    private signe() {
    }

    /** @return whether the arguments ask for help with one of the usual switches. */
    public static boolean isHelpRequest(String[] arg) {
        return arg.length > 0 && Arrays.asList("-?", "/?", "-h", "-help", "--help").contains(arg[0]);
    }
}
