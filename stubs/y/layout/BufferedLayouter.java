/*
 * Stand-in for the unavailable commercial y.* graph-layout library (only the members this
 * plug-in calls).
 */
package y.layout;

/**
 * Runs another layouter and keeps the graph's previous layout if that layouter fails.
 */
public class BufferedLayouter implements Layouter {

	private final Layouter core;

	public BufferedLayouter(Layouter core) {
		this.core = core;
	}

	public void doLayout(DefaultLayoutGraph graph) {
		Object saved = graph.saveLayout();
		try {
			core.doLayout(graph);
		} catch (RuntimeException e) {
			graph.restoreLayout(saved);
			throw e;
		}
	}
}
