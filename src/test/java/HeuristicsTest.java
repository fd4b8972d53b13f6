import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import orbital.game.AdversarySearch;
import orbital.logic.functor.Function;
import orbital.robotic.Position;
import org.junit.Test;
import quarolix.game.computer.AlphaBetaPruning;
import quarolix.game.computer.OptimisticAlphaBetaPruning;

public class HeuristicsTest {
  private static final String Q = "quarolix.game.computer.";

  /** Start field with league 1 as our league. */
  private static SetiField start() {
    SetiField f = new SetiRules().newField();
    f.setOurLeague(1);
    return f;
  }

  /** Plays the first option of each turn, n times. */
  private static SetiField played(int n) {
    SetiField f = start();
    for (int k = 0; k < n; k++) {
      AdversarySearch.Option o = (AdversarySearch.Option) f.expand().next();
      assertTrue(f.move((Position) o.getFigure(), o.getMove()));
    }
    return f;
  }

  private static double value(Function h, Object field) {
    return ((Number) h.apply(field)).doubleValue();
  }

  /** 21 nonzero weights with the sign sections of LearnScript: -, 2+, 5+, 5-, +,3 free, -,3 free. */
  private static float[] weights21() {
    float[] w = new float[21];
    for (int i = 0; i < w.length; i++)
      w[i] = (i % 2 == 0 ? 1 : -1) * (0.3f + 0.02f * i);
    for (int i = 0; i < w.length; i++) {
      boolean neg = i == 0 || (i >= 8 && i <= 12) || i == 17;
      boolean pos = (i >= 1 && i <= 7) || i == 13;
      if (neg || pos)
        w[i] = (neg ? -1 : 1) * Math.abs(w[i]);
    }
    return w;
  }

  private static float[] weights19() {
    float[] w = new float[19];
    for (int i = 0; i < w.length; i++)
      w[i] = (i % 2 == 0 ? 1 : -1) * (0.25f + 0.03f * i);
    return w;
  }

  /** Asserts the feature groups by name and that the value lies in (-1,1) and moves with the position. */
  private static void checkHeuristic(quarolix.game.computer.OptimizedTinyHeuristic h, Class bias, int positional) {
    Function[] f = h.getFeatures();
    assertEquals(1 + 2 + 10 + positional, f.length);
    assertSame(bias, f[0].getClass());
    // quarolix features with the quarolix bias, legacy ones with the legacy bias
    boolean quarolix = bias.getName().startsWith(Q);
    for (int i = 1; i < f.length; i++) {
      String name = i < 3 ? "MaterialAdvantage" : i < 13 ? "MoveOption" : "Positional";
      assertTrue(i + ": " + f[i], f[i].toString().contains(name));
      assertEquals(i + ": " + f[i], quarolix, f[i].getClass().getName().startsWith(Q));
    }
    double v0 = value(h, start());
    double v1 = value(h, played(3));
    assertTrue(v0 > -1 && v0 < 1);
    assertTrue(v1 > -1 && v1 < 1);
    assertNotEquals(v0, v1, 1e-3);
  }

  @Test
  public void create12GivesTwentyOneFeatureHeuristic() {
    Function h = HeuristicConfiguration.create12(weights21());
    assertSame(quarolix.game.computer.OptimizedTinyHeuristic.class, h.getClass());
    checkHeuristic((quarolix.game.computer.OptimizedTinyHeuristic) h, quarolix.game.computer.OptimizedTinyHeuristic.Bias.class, 8);
  }

  @Test
  public void create11GivesLegacyLearningHeuristic() {
    Function h = HeuristicConfiguration.create11(weights19());
    assertTrue(h instanceof OptimizedTinyTDLearningHeuristic);
    OptimizedTinyTDLearningHeuristic l = (OptimizedTinyTDLearningHeuristic) h;
    checkHeuristic(l, OptimizedTinyHeuristic.Bias.class, 6);
  }

  @Test
  public void convertsLegacyObjects() {
    // aspects: weights as interpretAsWeights12 derives them
    SetiAspects a = new SetiAspects();
    a.leagueFigure = 0.2; a.offensiveFigure = 0.3; a.coverFriends = 0.4; a.threatenEnemies = 0.5;
    a.beatenEnemies = -0.6; a.winning = 0.7; a.stormingOffensive = 0.8; a.losing = -0.9; a.borderDefensive = 0.1;
    float[] expected = {
      0, (float) a.leagueFigure, (float) a.leagueFigure + (float) a.offensiveFigure, 0, (float) a.coverFriends, (float) a.threatenEnemies,
      0, 0, 0, -(float) a.coverFriends, (float) a.beatenEnemies, 0, 0, (float) a.winning, 0, (float) a.stormingOffensive,
      (float) a.stormingOffensive, (float) a.losing, (float) a.borderDefensive, 0, (float) a.borderDefensive };
    Function fromAspects = LegacyFileConversion.convert((Object) a);
    assertSame(quarolix.game.computer.OptimizedTinyHeuristic.class, fromAspects.getClass());
    quarolix.game.computer.OptimizedTinyHeuristic qa = (quarolix.game.computer.OptimizedTinyHeuristic) fromAspects;
    assertArrayEquals(expected, qa.getWeights(), 0f);
    checkHeuristic(qa, quarolix.game.computer.OptimizedTinyHeuristic.Bias.class, 8);

    // legacy 19-feature heuristic: a zero after the friend and after the foe positional weights
    Function[] legacyFeatures = ((OptimizedTinyTDLearningHeuristic) HeuristicConfiguration.create11(weights19())).getFeatures();
    float[] w = weights19();
    Function fromLegacy = LegacyFileConversion.convert((Object) new OptimizedTinyHeuristic(legacyFeatures, w));
    assertSame(quarolix.game.computer.OptimizedTinyHeuristic.class, fromLegacy.getClass());
    quarolix.game.computer.OptimizedTinyHeuristic ql = (quarolix.game.computer.OptimizedTinyHeuristic) fromLegacy;
    float[] exp = new float[21];
    System.arraycopy(w, 0, exp, 0, 16);
    System.arraycopy(w, 16, exp, 17, 3);
    assertArrayEquals(exp, ql.getWeights(), 0f);
    checkHeuristic(ql, quarolix.game.computer.OptimizedTinyHeuristic.Bias.class, 8);

    // legacy bias
    assertSame(quarolix.game.computer.OptimizedTinyHeuristic.Bias.class,
        LegacyFileConversion.convert((Object) new OptimizedTinyHeuristic.Bias()).getClass());

    try {
      LegacyFileConversion.convert((Object) null);
      fail("null accepted");
    } catch (NullPointerException expectedNpe) {
      // expected
    }
    try {
      LegacyFileConversion.convert((Object) "heuristic");
      fail("String accepted");
    } catch (ClassCastException expectedCce) {
      // expected
    }
  }

  @Test
  public void readOnlyViewFollowsLearningHeuristic() {
    quarolix.game.computer.OptimizedTinyHeuristic u =
        (quarolix.game.computer.OptimizedTinyHeuristic) HeuristicConfiguration.create12(weights21());
    OptimizedTinyTDLearningHeuristic l = new OptimizedTinyTDLearningHeuristic(u.getFeatures(), u.getWeights());
    assertTrue(l instanceof quarolix.game.computer.OptimizedTinyHeuristic);
    quarolix.game.computer.OptimizedTinyHeuristic r = quarolix.game.computer.OptimizedTinyHeuristic.asReadOnly(l);
    assertFalse(r instanceof LearningHeuristic);
    SetiField f = played(2);
    double before = value(r, f);
    assertEquals(value(l, f), before, 0);
    // learn towards 1 and commit: the view sees the new weights
    l.setLearningRate(1f);
    l.update(f, 1.0);
    l.update();
    double after = value(r, f);
    assertEquals(value(l, f), after, 0);
    assertTrue(after > before);
  }

  /** Exposes the turn decision. */
  static class Probe extends AlphaBetaPruning {
    Probe(Function h) {
      super(1, h);
    }

    boolean ours(orbital.game.Field f) {
      return isOurLeaguesTurn(f);
    }
  }

  @Test
  public void alphaBetaPicksBestOptionForFieldLeague() {
    Function h = HeuristicConfiguration.create12(weights21());
    Probe search = new Probe(h);
    SetiField f = start();
    AdversarySearch.Option best = search.solve(f);
    assertNotNull(best);

    // best is one of the legal options, and its utility is the maximum heuristic value
    List<String> legal = new ArrayList<>();
    double max = Double.NEGATIVE_INFINITY;
    for (Iterator i = f.expand(); i.hasNext();) {
      AdversarySearch.Option o = (AdversarySearch.Option) i.next();
      legal.add(key(o));
      max = Math.max(max, value(h, o.getState()));
    }
    assertTrue(key(best), legal.contains(key(best)));
    assertEquals(max, best.getUtility(), 1e-9);
    assertEquals(max, value(h, best.getState()), 1e-9);

    // league 1 on turn is ours; after a move league 2 is on turn
    assertTrue(search.ours(f));
    assertTrue(f.move((Position) best.getFigure(), best.getMove()));
    assertEquals(2, f.getTurn());
    assertFalse(search.ours(f));
  }

  /**
   * The learner's search, two plies deep, over a made-up tree given as pairs of a node's name and
   * either its replies or its utility; returns the name of the root's option it chooses.
   */
  private static String chosen(Object... tree) {
    Map<String, SetiField> node = new HashMap<>();
    Map<Object, String> name = new IdentityHashMap<>();
    Map<Object, List<AdversarySearch.Option>> replies = new IdentityHashMap<>();
    Map<Object, Double> utility = new IdentityHashMap<>();
    for (Object n : tree)
      if (n instanceof String)
        for (String part : ((String) n).split(" "))
          name.put(node.computeIfAbsent(part, k -> start()), part);
    for (int i = 0; i < tree.length; i += 2) {
      SetiField f = node.get(tree[i]);
      if (tree[i + 1] instanceof Double)
        utility.put(f, (Double) tree[i + 1]);
      else
        for (String r : ((String) tree[i + 1]).split(" "))
          replies.computeIfAbsent(f, k -> new ArrayList<>()).add(new AdversarySearch.Option(node.get(r), null, null, null));
    }
    OptimisticAlphaBetaPruning search = new OptimisticAlphaBetaPruning(2, utility::get) {
      protected Iterator successors(orbital.game.Field state) {
        return replies.getOrDefault(state, new ArrayList<>()).iterator();
      }
    };
    return name.get(search.solve(node.get("root")).getState());
  }

  @Test
  public void optimisticSearchChoosesTheGreatestValue() {
    // b's first reply is high and its second below a's value: b is worse, whatever its average
    assertEquals("a", chosen("root", "a b", "a", "a1", "b", "b1 b2", "a1", 5.0, "b1", 10.0, "b2", 1.0));
    // c leaves the opponent no move: the utility values it, not the search window's bound
    assertEquals("a", chosen("root", "a c", "a", "a1", "a1", 0.5, "c", -1.0));
  }

  private static String key(AdversarySearch.Option o) {
    Position p = (Position) o.getFigure();
    return p.x + "," + p.y + "->" + o.getDestination();
  }
}
