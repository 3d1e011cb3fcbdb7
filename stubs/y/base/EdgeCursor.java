/*
 * Stand-in for the unavailable commercial y.* graph-layout library (only the members this
 * plug-in calls).
 */
package y.base;

import java.util.ArrayList;
import java.util.List;

/**
 * Walks over a snapshot of edges, so the graph may change while the cursor is in use.
 */
public class EdgeCursor {

	private final List edges;
	private int index;

	EdgeCursor(List edges) {
		this.edges = new ArrayList(edges);
	}

	public boolean ok() {
		return index < edges.size();
	}

	public void next() {
		index++;
	}

	public Edge edge() {
		return (Edge) edges.get(index);
	}
}
