/*
 * Stand-in for the unavailable commercial y.* graph-layout library (only the members this
 * plug-in calls).
 */
package y.layout;

/**
 * A layout algorithm that works on the positions of a {@link DefaultLayoutGraph}. The graph's
 * data providers under SELECTED_NODES and SELECTED_EDGES mark the elements a layouter with a
 * reduced sphere of action works on.
 */
public interface Layouter {

	Object SELECTED_NODES = "y.layout.Layouter.SELECTED_NODES";

	Object SELECTED_EDGES = "y.layout.Layouter.SELECTED_EDGES";

	void doLayout(DefaultLayoutGraph graph);
}
