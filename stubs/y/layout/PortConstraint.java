/*
 * Stand-in for the unavailable commercial y.* graph-layout library (only the members this
 * plug-in calls).
 */
package y.layout;

/**
 * Restricts the side of a node at which an edge may end; strong constraints also fix the
 * point given for the edge.
 */
public class PortConstraint {

	private final byte side;
	private final boolean strong;

	private PortConstraint(byte side, boolean strong) {
		this.side = side;
		this.strong = strong;
	}

	public static PortConstraint create(byte side, boolean strong) {
		return new PortConstraint(side, strong);
	}
}
