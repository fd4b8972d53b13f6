import java.io.Serializable;

/**
 * Settings of the computers and their competitions.
 */
public class ComputerOptimizerSettings implements Serializable {
  private static final long serialVersionUID = -6103587465170343911L;

  /** how many moves the computers look ahead */
  public int maxDepth = 1;

  /** how many moves a competition plays at most before it ends without a winner */
  public int maxMoves = 200;
}
