import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;

import orbital.game.AdversarySearch;
import orbital.logic.functor.Function;
import orbital.util.InnerCheckedException;

/**
 * A computer that chooses its moves by alpha-beta search over a utility function,
 * as deep as its aspects' maxDepth.
 */
public class UtilityComputer extends Computer {
  private Function utility;

  public UtilityComputer(Function utility) {
    this.utility = utility;
  }

  /**
   * Reads the utility as the first object of a storage file, converted to the latest version.
   * @param file the storage file, or null to leave the utility unset.
   */
  public UtilityComputer(String file) {
    if (file == null)
      return;
    try (FileInputStream in = new FileInputStream(file)) {
      ObjectInputStream is = new ObjectInputStream(new BufferedInputStream(in));
      this.utility = LegacyFileConversion.convert(is.readObject());
    } catch (IOException | ClassNotFoundException ex) {
      throw new InnerCheckedException(ex, "could not read the utility from '" + file + "'");
    }
  }

  public Function getUtility() {
    return utility;
  }

  public int getMaxDepth() {
    return getAspects().maxDepth;
  }

  protected AdversarySearch.Option determineNextMove(SetiField field) {
    return new quarolix.game.computer.AlphaBetaPruning(getMaxDepth(), utility).solve(field);
  }

  public String toString() {
    return getClass().getName() + "[maxDepth=" + getMaxDepth() + ", utility=" + utility + "]";
  }
}
