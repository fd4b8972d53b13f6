/* Stand-in for the outside library orbital.* that no registry serves: only the members this program calls. */
package orbital.io;

import java.io.File;

/** File helpers. */
public final class IOUtilities {
    private IOUtilities() {
    }

    /** @return the file with what follows the last dot of its name replaced by the extension. */
    public static File changeExtension(File file, String extension) {
        final String name = file.getName();
        final int dot = name.lastIndexOf('.');
        return new File(file.getParentFile(), (dot < 0 ? name : name.substring(0, dot)) + '.' + extension);
    }
}
