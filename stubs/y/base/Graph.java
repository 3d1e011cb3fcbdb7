/*
 * Stand-in for the unavailable commercial y.* graph-layout library (only the members this
 * plug-in calls).
 */
package y.base;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Directed graph whose nodes and edges can be taken out and put back later. Taking a node out
 * also takes out the edges at it; putting it back does not restore them.
 */
public class Graph {

	private final List nodes = new ArrayList();
	private final List edges = new ArrayList();

	public Node createNode() {
		Node v = new Node(this);
		nodes.add(v);
		return v;
	}

	/**
	 * The new edge is in the graph only when both of its nodes are.
	 */
	public Edge createEdge(Node source, Node target) {
		Edge e = new Edge(this, source, target);
		insert(e);
		return e;
	}

	public boolean contains(Node v) {
		return v != null && v.graph == this && v.alive;
	}

	public boolean contains(Edge e) {
		return e != null && e.graph == this && e.alive;
	}

	public void removeNode(Node v) {
		if (!contains(v))
			return;
		List adjacent = new ArrayList(v.inList);
		adjacent.addAll(v.outList);
		for (Iterator it = adjacent.iterator(); it.hasNext();)
			removeEdge((Edge) it.next());
		v.alive = false;
		nodes.remove(v);
	}

	public void reInsertNode(Node v) {
		if (v.graph != this || v.alive)
			return;
		v.alive = true;
		nodes.add(v);
	}

	public void removeEdge(Edge e) {
		if (!contains(e))
			return;
		e.alive = false;
		edges.remove(e);
		e.source.outList.remove(e);
		e.target.inList.remove(e);
	}

	public void reInsertEdge(Edge e) {
		if (e.graph == this && !e.alive)
			insert(e);
	}

	private void insert(Edge e) {
		if (!contains(e.source) || !contains(e.target))
			return;
		e.alive = true;
		edges.add(e);
		e.source.outList.add(e);
		e.target.inList.add(e);
	}

	public EdgeCursor edges() {
		return new EdgeCursor(edges);
	}

	public Node[] getNodeArray() {
		return (Node[]) nodes.toArray(new Node[nodes.size()]);
	}

	public Edge[] getEdgeArray() {
		return (Edge[]) edges.toArray(new Edge[edges.size()]);
	}

	public NodeMap createNodeMap() {
		return new NodeMap();
	}

	public EdgeMap createEdgeMap() {
		return new EdgeMap();
	}
}
