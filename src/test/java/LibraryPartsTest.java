/*
 * Reaches project classes the way outside tooling would and checks each one. Bean introspection
 * finds the heuristic's customizer, and the test edits weights through its table. The SetiAspects
 * bean info must expose exactly twelve display names. ItemInterpretation must round-trip the
 * eleven aspect values through a Genome, clamping out-of-range values. UtilityComputer must return
 * one of the start field's legal options.
 */
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.beans.Customizer;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import javax.swing.JTable;

import org.junit.Test;

import orbital.algorithm.evolutionary.Genome;
import orbital.game.AdversarySearch;
import quarolix.game.computer.OptimizedTinyHeuristic;
import quarolix.game.computer.UtilityComputer;

/** Bean tooling, genome encoding and move choice, each through the project's own code. */
public class LibraryPartsTest {

  /** A create12 heuristic with 21 distinct weights. */
  private static OptimizedTinyHeuristic heuristic() {
    // Weights (i - 10) / 8 run from -1.25 at i = 0 through 0 at i = 10 to 1.25 at i = 20; all
    // differ, so a misplaced row would show.
    float[] w = new float[21];
    for (int i = 0; i < w.length; i++)
      w[i] = (i - 10) / 8f;
    return (OptimizedTinyHeuristic) HeuristicConfiguration.create12(w);
  }

  /** @return the first JTable in the component tree, or null. */
  private static JTable findTable(Component c) {
    // Depth-first, so the first table in component order wins.
    if (c instanceof JTable)
      return (JTable) c;
    if (c instanceof Container)
      for (Component child : ((Container) c).getComponents()) {
        JTable t = findTable(child);
        if (t != null)
          return t;
      }
    return null;
  }

  @Test
  public void customizerShowsAndEditsWeights() throws Exception {
    // obtained the way a bean tool does
    Class<?> cls = Introspector.getBeanInfo(OptimizedTinyHeuristic.class).getBeanDescriptor().getCustomizerClass();
    assertNotNull("customizer named by the bean info", cls);
    // The customizer class needs a public no-argument constructor, as bean tools require.
    Customizer customizer = (Customizer) cls.getDeclaredConstructor().newInstance();
    OptimizedTinyHeuristic h = heuristic();
    customizer.setObject(h);
    JTable table = findTable((Component) customizer);
    assertNotNull("table in the customizer", table);

    // one row per feature with its weight
    assertEquals(21, table.getRowCount());
    for (int row = 0; row < 21; row++) {
      // Column 1 holds the feature object itself and column 2 its weight.
      assertSame(h.getFeatures()[row], table.getValueAt(row, 1));
      assertEquals(h.getWeights()[row], ((Number) table.getValueAt(row, 2)).floatValue(), 0f);
    }

    // typed into the table, and set through the model
    table.setValueAt("0.75", 3, 2);
    // The typed string is parsed to a float and written straight into the heuristic's weight
    // array, not into a copy held by the table.
    assertEquals(0.75f, h.getWeights()[3], 0f);
    assertEquals(0.75f, ((Number) table.getValueAt(3, 2)).floatValue(), 0f);
    // Row 20 is the last feature; a Float set through the model also writes through.
    table.getModel().setValueAt(Float.valueOf(-2.5f), 20, 2);
    assertEquals(-2.5f, h.getWeights()[20], 0f);
  }

  @Test
  public void setiAspectsBeanInfoNamesTwelveProperties() throws Exception {
    TreeSet<String> shown = new TreeSet<>();
    // The class property comes from Object and is left out; a TreeSet makes the comparison ignore
    // order.
    for (PropertyDescriptor pd : Introspector.getBeanInfo(SetiAspects.class).getPropertyDescriptors())
      if (!"class".equals(pd.getName())) // inherited from Object
        shown.add(pd.getDisplayName());
    assertEquals(new TreeSet<>(Arrays.asList("threaten", "beaten", "beating", "border defensive", "cover",
        "league figure", "losing", "recursion depth", "offensive figures", "offensive storming", "top storm",
        "winning")), shown);
  }

  /** Aspects with every encoded field set to a given value (tests pass plain values or out-of-bounds ones). */
  private static SetiAspects aspects(double lf, double of, double cf, double bing, double th, double ben,
      double so, double ts, double bd, double win, double los) {
    SetiAspects a = new SetiAspects();
    a.setLeagueFigure(lf); a.setOffensiveFigure(of); a.setCoverFriends(cf);
    a.setBeatingEnemies(bing); a.setThreatenEnemies(th); a.setBeatenEnemies(ben);
    a.setStormingOffensive(so); a.setTopStorm(ts); a.setBorderDefensive(bd);
    a.setWinning(win); a.setLosing(los);
    return a;
  }

  /** The eleven encoded values of the aspects, in gene order. */
  private static double[] values(SetiAspects a) {
    // Same order as the genes ItemInterpretation produces, so arrays compare position by position.
    return new double[] { a.getLeagueFigure(), a.getOffensiveFigure(), a.getCoverFriends(), a.getBeatingEnemies(),
        a.getThreatenEnemies(), a.getBeatenEnemies(), a.getStormingOffensive(), a.getTopStorm(),
        a.getBorderDefensive(), a.getWinning(), a.getLosing() };
  }

  private static SetiAspects roundTrip(SetiAspects a) {
    Genome g = new ItemInterpretation().itemEncoding(a);
    // Exactly one gene for each of the eleven values.
    assertEquals(11, g.size());
    return new ItemInterpretation(g).getSetiAspects();
  }

  @Test
  public void itemInterpretationRoundTrip() {
    // within bounds: the defaults and other values come back unchanged
    SetiAspects defaults = new SetiAspects();
    assertArrayEquals(values(defaults), values(roundTrip(defaults)), 0);
    // Every value lies inside its bound, for example 69 and -70 within [-70,70] and -9.75 within
    // [-10,10], so they come back exactly.
    SetiAspects a = aspects(-0.5, 0.25, 3.5, -9.75, 69, -70, 10, -1, -0.125, 42, -33.3);
    assertArrayEquals(values(a), values(roundTrip(a)), 0);

    // outside bounds: clamped to [-1,1], [-70,70] and [-10,10]
    SetiAspects out = aspects(1.5, -2, 100, 25, -80, -100, -11, 3, 70.5, 1e9, -1e9);
    // For example, 1.5 becomes 1, 100 becomes 70, 25 becomes 10 and 1e9 becomes 70, which shows
    // each field's bound.
    assertArrayEquals(new double[] { 1, -1, 70, 10, -70, -70, -10, 1, 70, 70, -70 }, values(roundTrip(out)), 0);
  }

  @Test
  public void utilityComputerPicksLegalMove() {
    SetiField field = new SetiRules().newField();
    List<AdversarySearch.Option> legal = new ArrayList<>();
    for (Iterator i = field.expand(); i.hasNext();)
      legal.add((AdversarySearch.Option) i.next());
    assertFalse(legal.isEmpty());

    // A two-ply search over the distinct-weight heuristic.
    AdversarySearch.Option move = (AdversarySearch.Option) new UtilityComputer(2, heuristic()).apply(field);
    assertNotNull(move);
    boolean found = false;
    // Figure and move are compared by identity and the destination by coordinates; |= keeps
    // scanning every option.
    for (AdversarySearch.Option o : legal)
      found |= o.getFigure() == move.getFigure() && o.getMove() == move.getMove()
          && o.getDestination().x == move.getDestination().x && o.getDestination().y == move.getDestination().y;
    assertTrue("chosen " + move + " is one of the legal options", found);
  }
}
