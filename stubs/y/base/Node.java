/*
 * Stand-in for the unavailable commercial y.* graph-layout library (only the members this
 * plug-in calls).
 */
package y.base;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of a {@link Graph}; keeps the edges that enter and leave it while they are in the graph.
 */
public class Node {

	final Graph graph;
	final List inList = new ArrayList();
	final List outList = new ArrayList();
	boolean alive = true;

	Node(Graph graph) {
		this.graph = graph;
	}

	/** Number of edges in the graph that end at this node. */
	public int inDegree() {
		return inList.size();
	}

	/** The edges in the graph that end at this node. */
	public EdgeCursor inEdges() {
		return new EdgeCursor(inList);
	}
}
