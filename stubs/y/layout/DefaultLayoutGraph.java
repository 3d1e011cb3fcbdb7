/*
 * Stand-in for the unavailable commercial y.* graph-layout library (only the members this
 * plug-in calls).
 */
package y.layout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import y.base.DataMap;
import y.base.Edge;
import y.base.Graph;
import y.base.Node;
import y.base.YList;
import y.geom.YPoint;
import y.geom.YPointPath;
import y.geom.YRectangle;

/**
 * A graph with a box per node and a path per edge. An edge path keeps its end points relative
 * to the centres of its nodes and its bends absolute, so the ends follow a node that moves.
 */
public class DefaultLayoutGraph extends Graph {

	private static final double DEFAULT_SIZE = 30;

	private final Map boxes = new HashMap();
	private final Map paths = new HashMap();
	private final Map dataProviders = new HashMap();

	/** End points relative to the node centres, and absolute bends. */
	private static class EdgeLayout {
		double sx, sy, tx, ty;
		List bends = new ArrayList();

		EdgeLayout copy() {
			EdgeLayout c = new EdgeLayout();
			c.sx = sx;
			c.sy = sy;
			c.tx = tx;
			c.ty = ty;
			c.bends = new ArrayList(bends);
			return c;
		}
	}

	public Node createNode() {
		Node v = super.createNode();
		boxes.put(v, new double[] { 0, 0, DEFAULT_SIZE, DEFAULT_SIZE });
		return v;
	}

	public Edge createEdge(Node source, Node target) {
		Edge e = super.createEdge(source, target);
		paths.put(e, new EdgeLayout());
		return e;
	}

	public void addDataProvider(Object key, DataMap data) {
		dataProviders.put(key, data);
	}

	public DataMap getDataProvider(Object key) {
		return (DataMap) dataProviders.get(key);
	}

	public void setLocation(Node v, double x, double y) {
		double[] b = box(v);
		b[0] = x;
		b[1] = y;
	}

	public void setSize(Node v, double width, double height) {
		double[] b = box(v);
		b[2] = width;
		b[3] = height;
	}

	public YRectangle getRectangle(Node v) {
		double[] b = box(v);
		return new YRectangle(b[0], b[1], b[2], b[3]);
	}

	private double[] box(Node v) {
		return (double[]) boxes.get(v);
	}

	public YPointPath getPath(Edge e) {
		EdgeLayout l = (EdgeLayout) paths.get(e);
		double[] s = box(e.source());
		double[] t = box(e.target());
		List points = new ArrayList();
		points.add(new YPoint(s[0] + s[2] / 2 + l.sx, s[1] + s[3] / 2 + l.sy));
		points.addAll(l.bends);
		points.add(new YPoint(t[0] + t[2] / 2 + l.tx, t[1] + t[3] / 2 + l.ty));
		return new YPointPath(points);
	}

	/**
	 * The first point of the list becomes the source point, the last the target point and the
	 * ones between the bends; a list of fewer than two points is ignored.
	 */
	public void setPath(Edge e, YList path) {
		if (path.size() < 2)
			return;
		EdgeLayout l = (EdgeLayout) paths.get(e);
		double[] s = box(e.source());
		double[] t = box(e.target());
		YPoint first = (YPoint) path.get(0);
		YPoint last = (YPoint) path.get(path.size() - 1);
		l.sx = first.x - (s[0] + s[2] / 2);
		l.sy = first.y - (s[1] + s[3] / 2);
		l.tx = last.x - (t[0] + t[2] / 2);
		l.ty = last.y - (t[1] + t[3] / 2);
		l.bends = new ArrayList(path.subList(1, path.size() - 1));
	}

	/** Sets the target point relative to the centre of the target node. */
	public void setTargetPointRel(Edge e, YPoint p) {
		EdgeLayout l = (EdgeLayout) paths.get(e);
		l.tx = p.x;
		l.ty = p.y;
	}

	Object saveLayout() {
		Map saved = new HashMap();
		for (Iterator it = boxes.entrySet().iterator(); it.hasNext();) {
			Map.Entry en = (Map.Entry) it.next();
			saved.put(en.getKey(), ((double[]) en.getValue()).clone());
		}
		for (Iterator it = paths.entrySet().iterator(); it.hasNext();) {
			Map.Entry en = (Map.Entry) it.next();
			saved.put(en.getKey(), ((EdgeLayout) en.getValue()).copy());
		}
		return saved;
	}

	void restoreLayout(Object saved) {
		for (Iterator it = ((Map) saved).entrySet().iterator(); it.hasNext();) {
			Map.Entry en = (Map.Entry) it.next();
			if (en.getKey() instanceof Node)
				boxes.put(en.getKey(), en.getValue());
			else
				paths.put(en.getKey(), en.getValue());
		}
	}
}
