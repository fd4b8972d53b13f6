import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import orbital.logic.functor.Function;

/**
 * Conversion of legacy files to new format understood by Quarolix.CPU
 * @see #convert(Function)
 */
public class LegacyFileConversion {
  /**
   * Dispatches on the runtime type. Null gives NullPointerException, and any other type gives
   * ClassCastException.
   */
  public static Function convert(Object something) {
    if (something == null)
      throw new NullPointerException("Either "+SetiAspects.class+" or "+Function.class+" expected. found: "+something);
    else if (something instanceof SetiAspects)
      return convert((SetiAspects) something);
    else if (something instanceof Function)
      return convert((Function) something);
    else
      throw new ClassCastException("Either "+SetiAspects.class+" or "+Function.class+" expected. found: "+something.getClass());
  }

  /**
   * Convert the settings in {@link SetiAspects} to a corresponding {@link Function} heuristic.
   */
  public static Function convert(SetiAspects aspects) {
    return HeuristicConfiguration.create12(interpretAsWeights12(aspects));
  }

  /**
   * Convert other legacy heuristic implementations to the current heuristics implementation in this package.
   */
  public static Function convert(Function heuristic) {
    if (heuristic == null) {
      throw new NullPointerException("illegal heuristic "+heuristic);
    }

    // quick &  dirty convert old heuristic versions to new version.
    
    if (heuristic instanceof OptimizedTinyTDLearningHeuristic) {
      return heuristic;
    }
    else if (heuristic instanceof OptimizedTinyHeuristic) {
      // convert to the current OptimizedTinyHeuristic
      OptimizedTinyHeuristic h = (OptimizedTinyHeuristic)heuristic;
      Function[] features = h.getFeatures();
      List convFeatures = new ArrayList(features.length);
      // Cloned so the new heuristic does not share its weight array with the legacy one.
      float[] weights = (float[]) h.getWeights().clone();
      int i = 0;
      // The legacy groups of 2 and 10 features are replaced by the same number of newly created
      // features, and the group of 6 positional features by the 8 extended ones, whose two new
      // distance-forward features get weight 0. Other features are converted one by one.
      LOOP_FEATURES:
      while (i < features.length) {
        if (features[i] == null)
          throw new NullPointerException("illegal heuristic component "+features[i]);
        else if (specialInstanceOf(features[i], MaterialAdvantageHeuristic.class)) {
          final int expected = 2;
          // Counts every matching feature from i to the end, not only the adjacent ones. So a
          // group must not recur later in the array. This throws even when assertions are
          // disabled.
          assertCount(features, i, MaterialAdvantageHeuristic.class, expected);
          // convert & add all instances of this heuristic to CPU's
          Collection hi = quarolix.game.computer.MaterialAdvantageHeuristic.createHeuristics(HeuristicConfiguration.MaterialAdvantage_stretchingFactors, HeuristicConfiguration.MaterialAdvantage_rangeMin, HeuristicConfiguration.MaterialAdvantage_rangeMax);
          // Checked only with assertions enabled.
          assert hi.size() == expected;
          convFeatures.addAll(hi);
          i+=expected;
          continue LOOP_FEATURES;
        }
        else if (specialInstanceOf(features[i], MoveOptionHeuristic.class)) {
          final int expected = 10;
          assertCount(features, i, MoveOptionHeuristic.class, expected);
          Collection hi = quarolix.game.computer.MoveOptionHeuristic.createHeuristics(HeuristicConfiguration.MoveOption_stretchingFactors, HeuristicConfiguration.MoveOption_rangeMin, HeuristicConfiguration.MoveOption_rangeMax);
          assert hi.size() == expected;
          convFeatures.addAll(hi);
          i+=expected;
          continue LOOP_FEATURES;
        }
        else if (specialInstanceOf(features[i], PositionalHeuristic.class)) {
          final int expected = 6;
          assertCount(features, i, PositionalHeuristic.class, expected);
          Collection hi = ExtendedPositionalHeuristic.createHeuristics();
          assert hi.size() == HeuristicConfiguration.ExtendedPositional_COUNT;
          // friend features at..at+2 and foe features at+3..at+5 each get a new fourth one
          final int at = convFeatures.size();
          weights = insertZero(insertZero(weights, at + 3), at + 7);
          convFeatures.addAll(hi);
          i+=expected;
          continue LOOP_FEATURES;
        }
        else
          convFeatures.add(convert(features[i++]));
      }

      return new quarolix.game.computer.OptimizedTinyHeuristic(convFeatures, weights);
    }
    else if (heuristic instanceof OptimizedTinyHeuristic.Bias) {
      return new quarolix.game.computer.OptimizedTinyHeuristic.Bias();
    }
    else
      return heuristic;
  }

  /** @return the weights with a 0 inserted at the index. */
  private static float[] insertZero(float[] weights, int index) {
    final float[] r = new float[weights.length + 1];
    System.arraycopy(weights, 0, r, 0, index);
    System.arraycopy(weights, index, r, index + 1, weights.length - index);
    return r;
  }

  private static void assertCount(Function[] features, int offset, final Class clazz, final int expectedCount) {
    int count = 0;
    for (int i = offset; i < features.length; i++)
      if (specialInstanceOf(features[i], clazz))
        count++;
    if (count != expectedCount)
      throw new AssertionError("wrong file format for old utility heuristic. Of "+clazz+" expected: "+expectedCount+" found: "+count+"\n"
                               +" since "+(offset + count < features.length ? ""+features[offset + count]+" is different" : ""));
  }

  /**
   * Like "instanceof" but allows to differ in the class loader in their classname prefix.
   * @param cls base class like quarolix.AClass for instances like quarolix.old.AClass
   * @return true if the object's class name starts with the given class name.
   */
  private static final boolean specialInstanceOf(Object o, Class cls) {
    // A class's name prefixes the names of its nested and anonymous classes. For example,
    // MaterialAdvantageHeuristic$1 and MaterialAdvantageHeuristic$MaterialAdvantageHeuristicPart
    // both match MaterialAdvantageHeuristic.
    return o != null && o.getClass().getName().startsWith(cls.getName());
  }

  /**
   * Interprets the legacy aspects as feature weights.
   */
  private static float[] interpretAsWeights11(SetiAspects aspects) {
    // Gives 19 weights.
    return new float[] {
      0,          (float) aspects.leagueFigure,    (float) aspects.leagueFigure+(float) aspects.offensiveFigure, 0,(float) aspects.coverFriends,(float) aspects.threatenEnemies,
      0,0,0,      -(float) aspects.coverFriends,  (float) aspects.beatenEnemies, 0,0,(float) aspects.winning,   0, (float) aspects.stormingOffensive,        (float) aspects.losing, (float) aspects.borderDefensive, 0
    };
  }
  /**
   * Interprets the legacy aspects as feature weights.
   */
  private static float[] interpretAsWeights12(SetiAspects aspects) {
    // Gives 21 weights. stormingOffensive and borderDefensive each appear twice.
    return new float[] {
      0,          (float) aspects.leagueFigure,    (float) aspects.leagueFigure+(float) aspects.offensiveFigure, 0,(float) aspects.coverFriends,(float) aspects.threatenEnemies,
      0,0,0,      -(float) aspects.coverFriends,  (float) aspects.beatenEnemies, 0,0,(float) aspects.winning,   0, (float) aspects.stormingOffensive, (float) aspects.stormingOffensive,  (float) aspects.losing, (float) aspects.borderDefensive, 0,
                                                                                                                                                         (float) aspects.borderDefensive
    };
  }
}
