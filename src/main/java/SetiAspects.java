import java.io.Serializable;

import orbital.math.MathUtilities;

/**
 * Configuration of the virtual robot computer.
 */
public class SetiAspects implements Serializable {
  /**
   * Fixed so that serialized settings stay readable after compatible changes to this class.
   */
  private static final long serialVersionUID = 1719284762192013520L;

  public double leagueFigure = 0;

  public double offensiveFigure = .1;

  /**
   * The weight added for a move that covers friends
   */
  public double coverFriends = 1;

  /**
   * The weight added for a move is beating someone
   */
  public double beatingEnemies = 0.6;

  /**
   * The weight added for a move is threatening someone
   */
  public double threatenEnemies = 0.4;

  /**
   * The weight added for a move is beaten by someone
   */
  public double beatenEnemies = -20;

  /**
   * The weight added to the best pligues move forward
   */
  public double stormingOffensive = 1;

  /**
   * The weight added to the largest plique or cephalopode on the upper field
   * row forward
   */
  public double topStorm = .01;

  /**
   * The weight added to the score to better keep the last own defensive row
   */
  public double borderDefensive = 0;

  /**
   * The weight added to the score if the computer wins (measured in every depth
   * of the search)
   */
  public double winning = 4;

  /**
   * The weight added to the score if the computer loses (measured in every
   * depth of the search)
   */
  public double losing = -40;

  /**
   * maximum of levels to git down
   */
  public int maxDepth = 1;

  /**
   * Current search level, changed only through descend and ascend. Being transient, it is not
   * serialized and a deserialized instance starts at 0.
   */
  private transient int depth = 0;

  // methods

  public synchronized boolean isDescending() {
    // With the default maxDepth 1, only depth 0 may descend. After one descend, this is false
    // until the matching ascend.
    return depth < maxDepth;
  }

  /**
   * Each descend must be paired with an ascend. Otherwise depth drifts, and later searches stop
   * too early or go too deep.
   */
  public synchronized void descend() {
    depth++;
  }

  public synchronized void ascend() {
    depth--;
  }

  public int getDepth() {
    return depth;
  }

  /**
   * Maximum depth we might get.
   * 
   * @bug givenDepth could be set less than currentSearch's <code>depth</code>
   */
  public int getMaxDepth() {
    return maxDepth;
  }

  /** @see #getMaxDepth */
  public void setMaxDepth(int value) {
    maxDepth = value;
  }

  public double getLeagueFigure() {
    return leagueFigure;
  }

  public double getOffensiveFigure() {
    return offensiveFigure;
  }

  public double getCoverFriends() {
    return coverFriends;
  }

  public double getBeatingEnemies() {
    return beatingEnemies;
  }

  public double getThreatenEnemies() {
    return threatenEnemies;
  }

  public double getBeatenEnemies() {
    return beatenEnemies;
  }

  public double getStormingOffensive() {
    return stormingOffensive;
  }

  public double getTopStorm() {
    return topStorm;
  }

  public double getBorderDefensive() {
    return borderDefensive;
  }

  public double getWinning() {
    return winning;
  }

  public double getLosing() {
    return losing;
  }

  public void setLeagueFigure(double value) {
    leagueFigure = value;
  }

  public void setOffensiveFigure(double value) {
    offensiveFigure = value;
  }

  public void setCoverFriends(double value) {
    coverFriends = value;
  }

  public void setBeatingEnemies(double value) {
    beatingEnemies = value;
  }

  public void setThreatenEnemies(double value) {
    threatenEnemies = value;
  }

  public void setBeatenEnemies(double value) {
    beatenEnemies = value;
  }

  public void setStormingOffensive(double value) {
    stormingOffensive = value;
  }

  public void setTopStorm(double value) {
    topStorm = value;
  }

  public void setBorderDefensive(double value) {
    borderDefensive = value;
  }

  public void setWinning(double value) {
    winning = value;
  }

  public void setLosing(double value) {
    losing = value;
  }

  /**
   * Each weight is formatted to two decimals. maxDepth and depth are not part of the output.
   */
  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append("leag=").append(MathUtilities.format(leagueFigure, 2)).append(",\t");
    sb.append("offens=").append(MathUtilities.format(offensiveFigure, 2)).append(",\t");
    sb.append("cover=").append(MathUtilities.format(coverFriends, 2)).append(",\t");
    sb.append("beating=").append(MathUtilities.format(beatingEnemies, 2)).append(",\t");
    sb.append("threaten=").append(MathUtilities.format(threatenEnemies, 2)).append(",\t");
    sb.append("beaten=").append(MathUtilities.format(beatenEnemies, 2)).append(",\t");
    sb.append("storm=").append(MathUtilities.format(stormingOffensive, 2)).append(",\t");
    sb.append("top=").append(MathUtilities.format(topStorm, 2)).append(",\t");
    sb.append("border=").append(MathUtilities.format(borderDefensive, 2)).append(",\t");
    sb.append("won=").append(MathUtilities.format(winning, 2)).append(",\t");
    sb.append("lost=").append(MathUtilities.format(losing, 2));
    return getClass().getName() + '[' + sb.toString() + ']';
  }
}
