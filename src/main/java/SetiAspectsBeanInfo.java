/*
 * Describes SetiAspects to JavaBeans tools. It supplies a bean descriptor with a name and short
 * description, and property descriptors for twelve properties: the eleven double weights plus
 * maxDepth. Each property is bound to explicitly named getter and setter methods on SetiAspects
 * and given a display name and short description. The transient depth counter and its
 * descend/ascend methods are not described, so bean editors see only the tunable settings.
 */
import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * BeanInfo for SetiAspects.
 */
public class SetiAspectsBeanInfo extends SimpleBeanInfo {

  /**
   * Every descriptor below introspects this class, so renaming an accessor in SetiAspects without
   * updating the matching string here makes the descriptor constructor throw.
   */
  Class beanClass = SetiAspects.class;

  /**
   * Builds a fresh descriptor on each call rather than caching one.
   */
  public BeanDescriptor getBeanDescriptor() {
    BeanDescriptor bd = new BeanDescriptor(beanClass);
    bd.setName("SetiAspects");
    bd.setShortDescription("Seti-Computer settings");
    return bd;
  }

  /**
   * Each PropertyDescriptor constructor looks up the named read and write methods on beanClass and
   * checks that their types agree, failing with IntrospectionException otherwise.
   */
  public PropertyDescriptor[] getPropertyDescriptors() {
    try {
      PropertyDescriptor _threatenEnemies = new PropertyDescriptor("threatenEnemies", beanClass, "getThreatenEnemies",
          "setThreatenEnemies");
      _threatenEnemies.setDisplayName("threaten");
      _threatenEnemies.setShortDescription("threaten enemies (possibly beat them sometime)");
      PropertyDescriptor _beatenEnemies = new PropertyDescriptor("beatenEnemies", beanClass, "getBeatenEnemies",
          "setBeatenEnemies");
      _beatenEnemies.setDisplayName("beaten");
      _beatenEnemies.setShortDescription("beaten by enemies");
      PropertyDescriptor _beatingEnemies = new PropertyDescriptor("beatingEnemies", beanClass, "getBeatingEnemies",
          "setBeatingEnemies");
      _beatingEnemies.setDisplayName("beating");
      _beatingEnemies.setShortDescription("beating enemies now");
      PropertyDescriptor _borderDefensive = new PropertyDescriptor("borderDefensive", beanClass, "getBorderDefensive",
          "setBorderDefensive");
      _borderDefensive.setDisplayName("border defensive");
      _borderDefensive.setShortDescription("defend border preventing enemies to invade");
      PropertyDescriptor _coverFriends = new PropertyDescriptor("coverFriends", beanClass, "getCoverFriends",
          "setCoverFriends");
      _coverFriends.setDisplayName("cover");
      _coverFriends.setShortDescription("cover friends");
      PropertyDescriptor _leagueFigure = new PropertyDescriptor("leagueFigure", beanClass, "getLeagueFigure",
          "setLeagueFigure");
      _leagueFigure.setDisplayName("league figure");
      _leagueFigure.setShortDescription("bonus for figure of our league");
      PropertyDescriptor _losing = new PropertyDescriptor("losing", beanClass, "getLosing", "setLosing");
      _losing.setDisplayName("losing");
      _losing.setShortDescription("losing the game now");
      // The maxDepth accessors take and return int, so this property is typed int while all the
      // others are double.
      PropertyDescriptor _maxDepth = new PropertyDescriptor("maxDepth", beanClass, "getMaxDepth", "setMaxDepth");
      _maxDepth.setDisplayName("recursion depth");
      _maxDepth.setShortDescription("How far to look into the future");
      PropertyDescriptor _offensiveFigure = new PropertyDescriptor("offensiveFigure", beanClass, "getOffensiveFigure",
          "setOffensiveFigure");
      _offensiveFigure.setDisplayName("offensive figures");
      _offensiveFigure.setShortDescription("offensive kind of figure");
      PropertyDescriptor _stormingOffensive = new PropertyDescriptor("stormingOffensive", beanClass,
          "getStormingOffensive", "setStormingOffensive");
      _stormingOffensive.setDisplayName("offensive storming");
      _stormingOffensive.setShortDescription("storming to front and further");
      PropertyDescriptor _topStorm = new PropertyDescriptor("topStorm", beanClass, "getTopStorm", "setTopStorm");
      _topStorm.setDisplayName("top storm");
      _topStorm.setShortDescription("storm from top flanke down");
      PropertyDescriptor _winning = new PropertyDescriptor("winning", beanClass, "getWinning", "setWinning");
      _winning.setDisplayName("winning");
      _winning.setShortDescription("winning the game now");

      // Bean tools receive the properties in this array order.
      PropertyDescriptor[] pds = new PropertyDescriptor[] { _threatenEnemies, _beatenEnemies, _beatingEnemies,
          _borderDefensive, _coverFriends, _leagueFigure, _losing, _maxDepth, _offensiveFigure, _stormingOffensive,
          _topStorm, _winning, };
      return pds;
    } catch (IntrospectionException ex) {
      // Returning null tells the Introspector, by the SimpleBeanInfo convention, to discover the
      // properties through its own reflection instead of failing outright.
      ex.printStackTrace();
      return null;
    }
  }

}
