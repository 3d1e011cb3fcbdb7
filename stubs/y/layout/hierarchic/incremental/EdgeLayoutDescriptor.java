/*
 * Stand-in for the unavailable commercial y.* graph-layout library (only the members this
 * plug-in calls).
 */
package y.layout.hierarchic.incremental;

/** Settings for the edges of an incremental hierarchic layout. */
public class EdgeLayoutDescriptor {

	/**
	 * Ignored here, unlike the y.* descriptor, which keeps the value for the layouter.
	 */
	public void setMinimumDistance(double distance) {
	}

	public void setOrthogonallyRouted(boolean orthogonal) {
	}
}
