import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Random;
import java.util.Set;

import org.junit.Test;

import orbital.game.AdversarySearch;
import orbital.game.Figure;
import orbital.game.ProbabilisticAlphaBetaPruning.ProbabilisticPreference;
import orbital.logic.functor.Function;
import orbital.robotic.Position;
import orbital.util.InnerCheckedException;

public class GameTest {
  private final SetiRules rules = new SetiRules();

  // steps of pique (1) and cephalopode (2)
  private static final int[][][] STEPS = {{},
    {{1, 0}, {1, 1}, {0, 1}, {-1, 1}, {-1, 0}, {-1, -1}, {0, -1}, {1, -1}},
    {{1, 2}, {2, 1}, {2, -1}, {1, -2}, {-1, -2}, {-2, -1}, {-2, 1}, {-1, 2}}};

  /** An empty board with league 1 on turn. */
  private static SetiField empty(SetiRules r) {
    SetiField f = new SetiField(r, 10, 5);
    for (int x = 0; x < 10; x++)
      for (int y = 0; y < 5; y++)
        put(f, r, x, y, 0, 0);
    f.setTurn(1);
    return f;
  }

  private static void put(SetiField f, SetiRules r, int x, int y, int league, int type) {
    f.setFigure(new Position(x, y), r.newFigure(x, y, league, type));
  }

  private static Figure at(SetiField f, int x, int y) {
    return f.getFigure(new Position(x, y));
  }

  private static void assertFigure(SetiField f, int x, int y, int league, int type) {
    String where = "at " + x + "," + y;
    assertEquals(where, league, at(f, x, y).getLeague());
    assertEquals(where, type, at(f, x, y).getType());
  }

  /** The option of the figure at (x,y) that goes to (dx,dy). */
  private static AdversarySearch.Option option(SetiField f, int x, int y, int dx, int dy) {
    for (Iterator i = f.expand(); i.hasNext();) {
      AdversarySearch.Option o = (AdversarySearch.Option) i.next();
      Position s = (Position) o.getFigure();
      if (s.x == x && s.y == y && o.getDestination().x == dx && o.getDestination().y == dy)
        return o;
    }
    throw new AssertionError("no option to " + dx + "," + dy);
  }

  private static boolean play(SetiField f, AdversarySearch.Option o) {
    return f.move((Position) o.getFigure(), o.getMove());
  }

  private static int count(SetiField f, int league) {
    int n = 0;
    for (Iterator i = f.iterateNonEmpty(); i.hasNext();)
      if (((Figure) i.next()).getLeague() == league)
        n++;
    return n;
  }

  /** The result of the last game agrees with the rules and the rewards. */
  private void assertAgrees(ComputerCompetition c) {
    if (c.winner > 0) {
      assertTrue(c.field.isEnd());
      assertEquals(c.winner, rules.checkWinner(c.field));
      assertFalse(c.field.expand().hasNext());
      assertEquals(1, c.weightFor(c.winner), 0);
      assertEquals(-1, c.weightFor(3 - c.winner), 0);
    } else {
      // move limit reached: the league ahead in figures is named negatively
      assertFalse(c.field.isEnd());
      assertEquals(0, rules.checkWinner(c.field));
      double lead = c.weightFor(1);
      assertEquals(-lead, c.weightFor(2), 1e-9);
      assertEquals(lead > 0 ? -1 : lead < 0 ? -2 : 0, c.winner);
    }
  }

  /** The learning heuristic as LearnScript builds it, with fixed weights. */
  private static OptimizedTinyTDLearningHeuristic learning(long seed) {
    float[] wi = new float[21];
    Random r = new Random(seed);
    for (int i = 0; i < wi.length; i++)
      wi[i] = (0.1f * r.nextFloat() - 0.05f) / wi.length;
    quarolix.game.computer.OptimizedTinyHeuristic u = (quarolix.game.computer.OptimizedTinyHeuristic) HeuristicConfiguration.create12(wi);
    return new OptimizedTinyTDLearningHeuristic(u.getFeatures(), u.getWeights());
  }

  private static ProbabilisticPreference explorative(long seed) {
    return new ProbabilisticPreference(0.9, 0.05, -0.5, new Random(seed));
  }

  @Test
  public void newGameExpandsToLegalMovesAndMoves() {
    SetiField f = rules.newField();
    assertEquals(10, f.getDimension().width);
    assertEquals(5, f.getDimension().height);
    for (int x = 0; x < 10; x++)
      for (int y = 0; y < 5; y++) {
        int league = x == 0 ? 1 : x == 9 ? 2 : 0;
        assertFigure(f, x, y, league, league == 0 ? 0 : y == 2 ? 1 : 2);
      }
    assertEquals(1, f.getTurn());
    // expected moves of league 1, derived from the steps
    Set<String> expected = new HashSet<>();
    for (int y = 0; y < 5; y++)
      for (int[] s : STEPS[at(f, 0, y).getType()]) {
        int dx = s[0], dy = y + s[1];
        if (dx >= 0 && dx < 10 && dy >= 0 && dy < 5 && at(f, dx, dy).getLeague() != 1)
          expected.add("0," + y + ">" + dx + "," + dy);
      }
    Set<String> actual = new HashSet<>();
    for (Iterator i = f.expand(); i.hasNext();) {
      AdversarySearch.Option o = (AdversarySearch.Option) i.next();
      Figure g = o.getFigure();
      Position s = (Position) g, d = o.getDestination();
      actual.add(s.x + "," + s.y + ">" + d.x + "," + d.y);
      assertEquals(1, g.getLeague());
      SetiField next = (SetiField) o.getState();
      assertEquals(2, next.getTurn());
      assertFigure(next, d.x, d.y, 1, g.getType());
      assertTrue(next.isEmpty(s));
    }
    assertEquals(expected, actual);
    // expanding left the field as it was; playing an option moves and passes the turn
    assertFigure(f, 1, 3, 0, 0);
    assertTrue(play(f, option(f, 0, 2, 1, 3)));
    assertFigure(f, 1, 3, 1, 1);
    assertTrue(f.isEmpty(new Position(0, 2)));
    assertEquals(2, f.getTurn());
    assertEquals(0, rules.checkWinner(f));
  }

  @Test
  public void checkWinnerAndBeating() {
    assertEquals(0, rules.checkWinner(rules.newField()));
    // a league on turn with a figure on its goal column has won
    SetiField f = empty(rules);
    put(f, rules, 9, 1, 1, 1);
    put(f, rules, 5, 3, 2, 1);
    assertEquals(1, rules.checkWinner(f));
    f.setTurn(2);
    assertEquals(0, rules.checkWinner(f));
    put(f, rules, 0, 4, 2, 2);
    assertEquals(2, rules.checkWinner(f));
    // beating the last foe removes it: the foe on turn cannot move and has lost
    f = empty(rules);
    put(f, rules, 4, 2, 1, 1);
    put(f, rules, 5, 2, 2, 2);
    assertTrue(play(f, option(f, 4, 2, 5, 2)));
    assertFigure(f, 5, 2, 1, 1);
    assertEquals(0, count(f, 2));
    assertEquals(1, rules.checkWinner(f));
    assertTrue(f.isEnd());
    assertFalse(f.expand().hasNext());
    f.setTurn(1);
    put(f, rules, 5, 2, 0, 0);
    assertEquals(2, rules.checkWinner(f));
    // conquered mode: a beaten figure is reborn for the league that beat it
    SetiRules conquered = new SetiRules(true);
    f = empty(conquered);
    put(f, conquered, 0, 2, 1, 2);
    put(f, conquered, 4, 2, 1, 1);
    put(f, conquered, 5, 2, 2, 2);
    put(f, conquered, 6, 3, 2, 1);
    // row 2 of column 0 is taken, so the cephalopode is reborn on row 1
    assertTrue(play(f, option(f, 4, 2, 5, 2)));
    assertFigure(f, 5, 2, 1, 1);
    assertFigure(f, 0, 1, 1, 2);
    assertEquals(3, count(f, 1));
    assertEquals(1, count(f, 2));
    // league 2 beats the pique back: reborn on row 2 of column 9
    assertTrue(play(f, option(f, 6, 3, 5, 2)));
    assertFigure(f, 5, 2, 2, 1);
    assertFigure(f, 9, 2, 2, 1);
    assertEquals(2, count(f, 1));
    assertEquals(2, count(f, 2));
    assertEquals(1, f.getTurn());
  }

  @Test
  public void competitionsPlayWholeGames() {
    ComputerOptimizerSettings s = new ComputerOptimizerSettings();
    ComputerCompetition c = new ComputerCompetition(null, s, new Statistics());
    SetiAspects cautious = new SetiAspects();
    cautious.beatenEnemies = -5;
    // computers with different aspects decide a game
    int w = c.compare(new Computer(cautious), new Computer());
    assertTrue(w > 0 && w == c.winner);
    assertAgrees(c);
    assertEquals(-1, ComputerCompetition.weightFor(3 - w, c.field, w, s), 0);
    // a utility computer on a create12 heuristic against a computer
    float[] weights = new float[21];
    Arrays.fill(weights, 0.1f);
    c.compare(new Computer(), new UtilityComputer(HeuristicConfiguration.create12(weights)));
    assertTrue(c.winner > 0);
    assertAgrees(c);
    // a short move limit ends the game undecided
    s.maxMoves = 6;
    c.compare(new Computer(), new Computer(cautious));
    assertTrue(c.winner <= 0);
    assertAgrees(c);
    assertEquals(1, c.field.getTurn());
  }

  @Test
  public void learnersChangeTheirWeightsOnFinish() {
    ComputerOptimizerSettings s = new ComputerOptimizerSettings();
    s.maxMoves = 30;
    ComputerCompetition c = new ComputerCompetition(null, s, new Statistics());
    // eligibility traces learn only when the game is finished
    OptimizedTinyTDLearningHeuristic h = learning(1);
    EligibilityTracesLearningComputer traces = new EligibilityTracesLearningComputer(h, explorative(1));
    float[] before = h.getWeights().clone();
    c.compare(traces, new Computer());
    assertAgrees(c);
    assertArrayEquals(before, h.getWeights(), 0);
    traces.finish(c.field, c.winner);
    assertFalse(Arrays.equals(before, h.getWeights()));
    // default feedback against a read-only competitor, set up as LearnScript does
    h = learning(2);
    LearningComputer learner = new LearningComputer(h, explorative(2));
    LearningComputer rival = new LearningComputer(quarolix.game.computer.OptimizedTinyHeuristic.asReadOnly(h), explorative(3));
    rival.setLeague(0);
    before = h.getWeights().clone();
    c.compare(rival, learner);
    assertAgrees(c);
    assertArrayEquals(before, h.getWeights(), 0);
    learner.finish(c.field, c.winner);
    assertFalse(Arrays.equals(before, h.getWeights()));
  }

  @Test
  public void storedValuesAreRead() throws Exception {
    float[] w = new float[21];
    for (int i = 0; i < w.length; i++)
      w[i] = (i % 5 - 2) * 0.05f;
    Function utility = HeuristicConfiguration.create12(w);
    File file = File.createTempFile("seti", ".ai");
    file.deleteOnExit();
    try (ObjectOutputStream os = new ObjectOutputStream(new FileOutputStream(file))) {
      os.writeObject(utility);
    }
    // the computer read from the file moves as one on the utility itself
    AdversarySearch.Option read = new UtilityComputer(file.getPath()).nextMove(rules.newField());
    AdversarySearch.Option own = new UtilityComputer(utility).nextMove(rules.newField());
    assertEquals(own.getFigure() + ">" + own.getDestination(), read.getFigure() + ">" + read.getDestination());
    assertEquals(own.getUtility(), read.getUtility(), 1e-6);
    file.delete();
    try {
      new UtilityComputer(file.getPath());
      fail("missing file");
    } catch (InnerCheckedException expected) {
    }
    // a persistent value is read from the file named by its key, else the default
    String key = "GameTest.persistent.tmp";
    File stored = new File(key);
    ComputerOptimizerSettings fallback = new ComputerOptimizerSettings();
    try {
      assertSame(fallback, PersistentValue.getPersistentValue(key, fallback).getValue());
      ComputerOptimizerSettings value = new ComputerOptimizerSettings();
      value.maxMoves = 7;
      try (ObjectOutputStream os = new ObjectOutputStream(new FileOutputStream(stored))) {
        os.writeObject(value);
      }
      Object got = PersistentValue.getPersistentValue(key, fallback).getValue();
      assertEquals(7, ((ComputerOptimizerSettings) got).maxMoves);
    } finally {
      stored.delete();
    }
  }

  @Test
  public void statisticsCountGamesAndScores() {
    Statistics st = new Statistics();
    assertTrue(st.toString().contains("games=0"));
    st.addMainPlayerScore(1);
    st.addMainPlayerScore(-1);
    st.addMainPlayerScore(0.5);
    assertEquals(3, st.getGamesCount());
    String text = st.toString();
    assertTrue(text, text.contains("games=3"));
    assertTrue(text, text.contains("total score=0.5"));
    assertTrue(text, text.contains("mean score=" + (0.5 / 3)));
  }
}
