/*
 * Stand-in for the unavailable commercial y.* graph-layout library (only the members this
 * plug-in calls).
 */
package y.layout.router;

import y.layout.DefaultLayoutGraph;
import y.layout.Layouter;

/**
 * Runs an edge router on the edges its sphere of action selects; the router itself leaves the
 * paths of all other edges as they are.
 */
public class ReducedSphereOfActionStage implements Layouter {

	private final Layouter core;

	public ReducedSphereOfActionStage(Layouter core) {
		this.core = core;
	}

	/**
	 * Passes the whole graph straight to the core; the library stage first limits the core to the
	 * selected edges.
	 */
	public void doLayout(DefaultLayoutGraph graph) {
		core.doLayout(graph);
	}
}
