/* Stand-in for the outside library orbital.* that no registry serves: only the members this program calls. */
package orbital.algorithm.evolutionary;

import java.util.ArrayList;

/** The ordered genes of an individual. */
public class Genome extends ArrayList<Gene> {
}
