/*
 * Stand-in for the unavailable commercial y.* graph-layout library (only the members this
 * plug-in calls).
 */
package y.layout;

/**
 * Restricts the side of a node at which an edge may end; strong constraints also fix the
 * point given for the edge. The stand-in's router does not read constraints, so none is kept.
 */
public class PortConstraint {

	private PortConstraint() {
	}

	public static PortConstraint create(byte side, boolean strong) {
		return new PortConstraint();
	}
}
