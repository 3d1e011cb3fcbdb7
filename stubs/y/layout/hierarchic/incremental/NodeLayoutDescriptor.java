/*
 * Stand-in for the unavailable commercial y.* graph-layout library (only the members this
 * plug-in calls).
 */
package y.layout.hierarchic.incremental;

/** Settings for the nodes of an incremental hierarchic layout. */
public class NodeLayoutDescriptor {

	/**
	 * Ignored here, unlike the y.* descriptor, which keeps the value for the layouter.
	 */
	public void setMinimumDistance(double distance) {
	}
}
