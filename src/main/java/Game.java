import orbital.game.Gameboard;

/**
 * The game view. This program opens none, so {@link #game} stays null.
 */
public class Game {
  /** the open game, or null */
  static Game game;

  private final Gameboard gameboard = new Gameboard();

  public Gameboard getGameboard() {
    return gameboard;
  }
}
