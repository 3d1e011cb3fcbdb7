/*
 * Stand-in for the unavailable commercial y.* graph-layout library (only the members this
 * plug-in calls).
 */
package y.base;

import java.util.HashMap;
import java.util.Map;

/**
 * Values kept per graph element (node or edge); an element without a value reads as null or false.
 */
public class DataMap {

	private final Map values = new HashMap();

	public void set(Object key, Object value) {
		values.put(key, value);
	}

	public boolean getBool(Object key) {
		return Boolean.TRUE.equals(values.get(key));
	}

	public void setBool(Object key, boolean value) {
		values.put(key, Boolean.valueOf(value));
	}
}
