/*
 * Stand-in for the unavailable commercial y.* graph-layout library (only the members this
 * plug-in calls).
 */
package y.layout.hierarchic;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.graph.DirectedGraph;
import org.eclipse.draw2d.graph.DirectedGraphLayout;

import y.base.Edge;
import y.base.Node;
import y.base.YList;
import y.geom.YPoint;
import y.geom.YRectangle;
import y.layout.DefaultLayoutGraph;
import y.layout.Layouter;
import y.layout.router.OrthogonalEdgeRouter;

/**
 * Places the nodes in layers from top to bottom: the layering, the order within a layer and
 * the coordinates come from draw2d's directed graph layout, with the minimal distances as node
 * padding. Routing style 1 then routes all edges orthogonally; style 0 takes draw2d's polylines.
 */
public class HierarchicLayouter implements Layouter {

	private static final byte ROUTE_ORTHOGONAL = 1;

	private int minimalEdgeDistance = 10;
	private int minimalLayerDistance = 20;
	private int minimalNodeDistance = 20;
	private byte routingStyle;

	public void setMinimalEdgeDistance(int distance) {
		minimalEdgeDistance = distance;
	}

	public void setMinimalLayerDistance(int distance) {
		minimalLayerDistance = distance;
	}

	public void setMinimalNodeDistance(int distance) {
		minimalNodeDistance = distance;
	}

	public void setRoutingStyle(byte style) {
		routingStyle = style;
	}

	public void doLayout(DefaultLayoutGraph graph) {
		Node[] nodes = graph.getNodeArray();
		if (nodes.length == 0)
			return;
		DirectedGraph dg = new DirectedGraph();
		int layerPad = (minimalLayerDistance + 1) / 2, nodePad = (minimalNodeDistance + 1) / 2;
		dg.setDefaultPadding(new Insets(layerPad, nodePad, layerPad, nodePad));
		Map dNodes = new HashMap();
		for (int i = 0; i < nodes.length; i++) {
			YRectangle r = graph.getRectangle(nodes[i]);
			org.eclipse.draw2d.graph.Node dn = new org.eclipse.draw2d.graph.Node(nodes[i]);
			dn.width = (int) Math.ceil(r.width);
			dn.height = (int) Math.ceil(r.height);
			dg.nodes.add(dn);
			dNodes.put(nodes[i], dn);
		}
		Edge[] edges = graph.getEdgeArray();
		Map dEdges = new HashMap();
		Set pairs = new HashSet();
		for (int i = 0; i < edges.length; i++) {
			Edge e = edges[i];
			// draw2d takes neither loops nor a second edge between the same two nodes
			if (e.source() == e.target() || !pairs.add(java.util.Arrays.asList(new Object[] { e.source(), e.target() })))
				continue;
			org.eclipse.draw2d.graph.Edge de = new org.eclipse.draw2d.graph.Edge(e,
					(org.eclipse.draw2d.graph.Node) dNodes.get(e.source()),
					(org.eclipse.draw2d.graph.Node) dNodes.get(e.target()));
			dg.edges.add(de);
			dEdges.put(e, de);
		}
		new DirectedGraphLayout().visit(dg);
		for (int i = 0; i < nodes.length; i++) {
			org.eclipse.draw2d.graph.Node dn = (org.eclipse.draw2d.graph.Node) dNodes.get(nodes[i]);
			graph.setLocation(nodes[i], dn.x, dn.y);
		}
		if (routingStyle == ROUTE_ORTHOGONAL) {
			OrthogonalEdgeRouter router = new OrthogonalEdgeRouter();
			router.setMinimumDistance(minimalEdgeDistance);
			router.setMinimumDistanceToNode(minimalEdgeDistance);
			router.doLayout(graph);
			return;
		}
		for (int i = 0; i < edges.length; i++) {
			org.eclipse.draw2d.graph.Edge de = (org.eclipse.draw2d.graph.Edge) dEdges.get(edges[i]);
			// Loops and repeated edges keep their previous paths here, while the y.* hierarchic
			// layouter lays them out as well.
			if (de == null)
				continue;
			PointList points = de.getPoints();
			YList path = new YList();
			for (int k = 0; k < points.size(); k++)
				path.add(new YPoint(points.getPoint(k).x, points.getPoint(k).y));
			// an edge draw2d turned round to break a cycle may come back target first
			YRectangle s = graph.getRectangle(edges[i].source());
			YPoint first = (YPoint) path.get(0), last = (YPoint) path.get(path.size() - 1);
			double cx = s.x + s.width / 2, cy = s.y + s.height / 2;
			if (Math.abs(first.x - cx) + Math.abs(first.y - cy) > Math.abs(last.x - cx) + Math.abs(last.y - cy))
				java.util.Collections.reverse(path);
			graph.setPath(edges[i], path);
		}
	}
}
