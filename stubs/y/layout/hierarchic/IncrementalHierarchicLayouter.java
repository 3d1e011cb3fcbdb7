/*
 * Stand-in for the unavailable commercial y.* graph-layout library (only the members this
 * plug-in calls).
 */
package y.layout.hierarchic;

import y.layout.hierarchic.incremental.EdgeLayoutDescriptor;
import y.layout.hierarchic.incremental.IncrementalHintsFactory;
import y.layout.hierarchic.incremental.NodeLayoutDescriptor;

/**
 * Settings of an incremental hierarchic layout. This plug-in only configures one (its layouts
 * run through {@link HierarchicLayouter}), so the stand-in takes the settings and ignores them.
 */
public class IncrementalHierarchicLayouter {

	public IncrementalHintsFactory createIncrementalHintsFactory() {
		return new IncrementalHintsFactory() {
		};
	}

	public void setEdgeLayoutDescriptor(EdgeLayoutDescriptor descriptor) {
	}

	public void setNodeLayoutDescriptor(NodeLayoutDescriptor descriptor) {
	}

	public void setLayoutMode(byte mode) {
	}

	public void setMinimumLayerDistance(double distance) {
	}
}
