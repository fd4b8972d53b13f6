/*
 * Describes OptimizedTinyHeuristic to JavaBeans introspection: a bean descriptor that names the
 * heuristic and its customizer class, and two properties, features and weights, each bound to its
 * getter and setter pair.
 */
package quarolix.game.computer;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class OptimizedTinyHeuristicBeanInfo extends SimpleBeanInfo {
	Class/*<? extends OptimizedTinyHeuristic>*/ beanClass = OptimizedTinyHeuristic.class;

	public BeanDescriptor getBeanDescriptor() {
		BeanDescriptor bd = new BeanDescriptor(beanClass, /*customizer*/OptimizedTinyHeuristicCustomizer.class);
		bd.setName("OptimizedTinyHeuristic");
		return bd;
	}

	public PropertyDescriptor[] getPropertyDescriptors() {
		try {
			PropertyDescriptor _features = new PropertyDescriptor("features", beanClass, "getFeatures", "setFeatures");
			PropertyDescriptor _weights = new PropertyDescriptor("weights", beanClass, "getWeights", "setWeights");
			PropertyDescriptor[] pds = new PropertyDescriptor[]{_features, _weights};
			return pds;
		} catch (IntrospectionException ex) {
			ex.printStackTrace();
			// A null result from getPropertyDescriptors makes introspection fall back to its own
			// reflective analysis of the bean class.
			return null;// no properties
		}
	}

}
