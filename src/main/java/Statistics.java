import java.io.Serializable;

/**
 * Scores of the main player over the games played.
 */
public class Statistics implements Serializable {
  private static final long serialVersionUID = 5330612981470946205L;

  private int gamesCount = 0;
  private double totalScore = 0;

  /** Counts a game with the main player's score. */
  public void addMainPlayerScore(double score) {
    gamesCount++;
    totalScore += score;
  }

  public int getGamesCount() {
    return gamesCount;
  }

  public String toString() {
    return getClass().getName() + "[games=" + gamesCount + ", total score=" + totalScore + ", mean score="
        + (gamesCount == 0 ? 0 : totalScore / gamesCount) + "]";
  }
}
