/*
 * Stand-in for the unavailable commercial y.* graph-layout library (only the members this
 * plug-in calls).
 */
package y.base;

import java.util.ArrayList;

/** A list of objects, here the points of an edge path. */
public class YList extends ArrayList {
	private static final long serialVersionUID = 1L;
}
