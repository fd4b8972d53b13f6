/*
 * Evaluates material balance with one function per figure type, each giving tanh of a stretched
 * count of our figures minus the opponent's. All parts come from createHeuristics and share one
 * count array held by a single outer instance. Only the first part recounts the field before
 * reading, so on each field it must be applied before the others, which otherwise read the counts
 * of the last recounted field.
 */
import java.io.Serializable;
import java.util.Arrays;
import java.util.Iterator;
import java.util.logging.Level;

import orbital.game.Field;
import orbital.game.Figure;
import orbital.logic.functor.Function;
import orbital.math.MathUtilities;
import orbital.math.Values;
import orbital.math.functional.Functions;

/**
 * Material advantage heuristic, split into one function per figure type.
 */
class MaterialAdvantageHeuristic implements Serializable {
  private static final long serialVersionUID = -9142205651469112348L;

  private static final Values vf = Values.getDefaultInstance();

  private MaterialAdvantageHeuristic () {
    // not to be instantiated
  }

  /**
   * Holds the balance per figure type; it is not serialized and stays null until the first part is
   * applied.
   */
  private transient int[] count = null;
  static final int NUMBER_OF_HEURISTICS = 2;
  /**
   * Creates the material advantage heuristics, one per figure type.
   * The first one recounts the figures before evaluating.
   */
  public static Function[] createHeuristics() {
    final Function[] heuristics = new Function[NUMBER_OF_HEURISTICS];

    final double[] stretch = HeuristicConfiguration.MaterialAdvantage_stretchingFactors;
    final MaterialAdvantageHeuristic hmajor = new MaterialAdvantageHeuristic();

    int i=0;
    // Part i covers figure type i+1 with stretch[i+1]; with two parts these are types 1 and 2.
    heuristics[i] = hmajor.new MaterialAdvantageHeuristicPart(i+1, stretch[i+1]) {
      public Object apply(Object arg) {
        hmajor.init((SetiField)arg);
        return super.apply(arg);
      }
    };
    for (i=1; i < heuristics.length; i++) {
      heuristics[i]=hmajor.new MaterialAdvantageHeuristicPart(i+1, stretch[i+1]);
    }
    
    return heuristics;
  }

  protected int[] getCount(Field field) {
    return this.count;
  }

  final void init(SetiField field) {
    final int our = field.getOurLeague();
    // The array is reused and zeroed, so counts do not build up across fields.
    if (count == null)
      count = new int[3];
    else
      Arrays.fill(count, 0);

    for (Iterator i = field.iterateNonEmpty(); i.hasNext(); ) {
      Figure figure = (Figure) i.next();
      assert MathUtilities.isin(figure.getLeague(), 1, 2): "non-empty seti figures are either black or white";
      // For example, two of our type-1 figures and three of the opponent's leave count[1] at -1.
      count[figure.getType()] += figure.getLeague()==our ? +1 : -1;
    }
  }
  class MaterialAdvantageHeuristicPart implements Function, Serializable {
    private static final long serialVersionUID = -8645891606603625516L;

    /** type of figures this heuristic is for. */
    private final int type;
    private final double stretch;

    public MaterialAdvantageHeuristicPart(final int type, final double stretch) {
      this.type = type;
      this.stretch = stretch;
    }
    public Object apply(Object arg) {
      double v = getCount((Field) arg)[type];
      // Out-of-range counts are only logged, and the value is still used.
      MaterialAdvantageHeuristic.validate(v, HeuristicConfiguration.MaterialAdvantage_rangeMin[type], HeuristicConfiguration.MaterialAdvantage_rangeMax[type],
                                          this + " calced "+getCount((Field) arg)[type]+" figures *"+stretch);
      // For example, with stretch 0.5 and a count of -1 this gives tanh(-0.5), about -0.46.
      return MaterialAdvantageHeuristic.squash(stretch*v);
    }
    public String toString() {
      return "MaterialAdvantage["+SetiRules.typeString(type)+"]";
    }
  };
  /**
   * Squash to [-1,1]-interval.
   * y = tanh(x)
   */
  public static final Object squash(final double value) {
    return Functions.tanh.apply(vf.valueOf(value));
  }

  /** validate heuristic value.
   */
  static final void validate(final double value, final double min, final double max, final String description) {
    // Never throws; values up to 0.001 outside the range are accepted without a warning.
    if (Double.isNaN(value) || Double.isInfinite(value))
      Computer.logger.log(Level.WARNING, "{0} irreal {1}", new Object[] { new Double(value), description });
    else if (value < min && !MathUtilities.equals(value,min, 0.001))
      Computer.logger.log(Level.WARNING, "{0}<{1}, {2}", new Object[] { new Double(value), new Double(min), description });
    else if (value > max && !MathUtilities.equals(value,max, 0.001))
      Computer.logger.log(Level.WARNING, "{0}>{1}, {2}", new Object[] { new Double(value), new Double(max), description });
    else
      ; // all right.
  }
}
