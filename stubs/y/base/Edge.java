/*
 * Stand-in for the unavailable commercial y.* graph-layout library (only the members this
 * plug-in calls).
 */
package y.base;

/**
 * A directed edge of a {@link Graph}.
 */
public class Edge {

	final Graph graph;
	final Node source;
	final Node target;
	boolean alive;

	Edge(Graph graph, Node source, Node target) {
		this.graph = graph;
		this.source = source;
		this.target = target;
	}

	public Node source() {
		return source;
	}

	public Node target() {
		return target;
	}
}
