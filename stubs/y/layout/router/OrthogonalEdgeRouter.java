/*
 * Stand-in for the unavailable commercial y.* graph-layout library (only the members this
 * plug-in calls).
 */
package y.layout.router;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import y.base.DataMap;
import y.base.Edge;
import y.base.Node;
import y.base.YList;
import y.geom.YPoint;
import y.geom.YPointPath;
import y.geom.YRectangle;
import y.layout.DefaultLayoutGraph;
import y.layout.Layouter;

/**
 * Routes edges as paths of horizontal and vertical segments that leave the source box and enter
 * the target box at a side centre and keep clear of all node boxes. The sphere of action chooses
 * the edges to route: 0 all edges, 2 the edges marked in the graph's SELECTED_EDGES map, 4 the
 * edges at the nodes marked in its SELECTED_NODES map; other edges keep their paths.
 * <p>
 * Each edge is a cheapest path on the grid of lines through the node sides (moved out by the
 * minimum distance to nodes) and node centres; a bend costs extra, and running along a segment
 * another edge already uses costs the minimum distance between edges.
 */
public class OrthogonalEdgeRouter implements Layouter {

	private int minimumDistance = 10;
	private int minimumDistanceToNode = 10;
	private byte sphereOfAction = 0;

	public void setMinimumDistance(int distance) {
		minimumDistance = distance;
	}

	public void setMinimumDistanceToNode(int distance) {
		minimumDistanceToNode = distance;
	}

	public void setSphereOfAction(byte sphere) {
		sphereOfAction = sphere;
	}

	public void doLayout(DefaultLayoutGraph graph) {
		Edge[] edges = graph.getEdgeArray();
		DataMap selectedEdges = graph.getDataProvider(SELECTED_EDGES);
		DataMap selectedNodes = graph.getDataProvider(SELECTED_NODES);
		List route = new ArrayList();
		List keep = new ArrayList();
		for (int i = 0; i < edges.length; i++) {
			Edge e = edges[i];
			boolean selected;
			if (sphereOfAction == 0)
				selected = true;
			else if (sphereOfAction == 2)
				selected = selectedEdges != null && selectedEdges.getBool(e);
			else if (sphereOfAction == 4)
				selected = selectedNodes != null
						&& (selectedNodes.getBool(e.source()) || selectedNodes.getBool(e.target()));
			else
				selected = false;
			(selected ? route : keep).add(e);
		}
		if (route.isEmpty())
			return;
		Node[] nodes = graph.getNodeArray();
		YRectangle[] boxes = new YRectangle[nodes.length];
		for (int i = 0; i < nodes.length; i++)
			boxes[i] = graph.getRectangle(nodes[i]);
		Grid wide = new Grid(boxes, minimumDistanceToNode);
		Grid narrow = null;
		for (Iterator it = keep.iterator(); it.hasNext();)
			wide.markUsed(points(graph.getPath((Edge) it.next())));
		for (Iterator it = route.iterator(); it.hasNext();) {
			Edge e = (Edge) it.next();
			YRectangle s = graph.getRectangle(e.source());
			YRectangle t = graph.getRectangle(e.target());
			List path;
			if (e.source() == e.target()) {
				path = loop(s, Math.max(minimumDistanceToNode, 5));
			} else {
				path = wide.route(s, t);
				if (path == null) {
					// nodes too close for the distance to nodes: try again hugging the boxes
					if (narrow == null)
						narrow = new Grid(boxes, Math.min(minimumDistanceToNode, 4));
					path = narrow.route(s, t);
				}
				if (path == null)
					path = direct(s, t);
			}
			path = simplify(path);
			YList list = new YList();
			list.addAll(path);
			graph.setPath(e, list);
			wide.markUsed(path);
		}
	}

	private static List points(YPointPath path) {
		return Arrays.asList(path.toArray());
	}

	/** A loop out of the right side and back into the top side. */
	private static List loop(YRectangle r, double d) {
		double right = r.x + r.width, cx = r.x + r.width / 2, cy = r.y + r.height / 2;
		List p = new ArrayList();
		p.add(new YPoint(right, cy));
		p.add(new YPoint(right + d, cy));
		p.add(new YPoint(right + d, r.y - d));
		p.add(new YPoint(cx, r.y - d));
		p.add(new YPoint(cx, r.y));
		return p;
	}

	/** Horizontal, vertical, horizontal: from the side of s facing t to the side of t facing s. */
	private static List direct(YRectangle s, YRectangle t) {
		double scx = s.x + s.width / 2, tcx = t.x + t.width / 2;
		double sy = s.y + s.height / 2, ty = t.y + t.height / 2;
		double sx = tcx >= scx ? s.x + s.width : s.x;
		double tx = tcx >= scx ? t.x : t.x + t.width;
		double mx = (sx + tx) / 2;
		List p = new ArrayList();
		p.add(new YPoint(sx, sy));
		p.add(new YPoint(mx, sy));
		p.add(new YPoint(mx, ty));
		p.add(new YPoint(tx, ty));
		return p;
	}

	/** Drops repeated points and points in the middle of a straight run. */
	private static List simplify(List path) {
		List out = new ArrayList();
		for (int i = 0; i < path.size(); i++) {
			YPoint p = (YPoint) path.get(i);
			if (!out.isEmpty()) {
				YPoint last = (YPoint) out.get(out.size() - 1);
				if (last.x == p.x && last.y == p.y)
					continue;
				if (out.size() >= 2) {
					YPoint prev = (YPoint) out.get(out.size() - 2);
					if ((prev.x == last.x && last.x == p.x) || (prev.y == last.y && last.y == p.y))
						out.remove(out.size() - 1);
				}
			}
			out.add(p);
		}
		return out;
	}

	/**
	 * The routing grid: lines through the node sides moved out by the margin and through the
	 * node centres. Points and segments strictly inside a node box grown by the margin are closed.
	 */
	private class Grid {

		private final double margin;
		private final double[] xs, ys;
		private final boolean[][] closedPoint, closedH, closedV;
		private final int[][] usedH, usedV;
		private double[] cost;
		private int[] prev;

		Grid(YRectangle[] boxes, double margin) {
			this.margin = margin;
			TreeSet xSet = new TreeSet(), ySet = new TreeSet();
			for (int i = 0; i < boxes.length; i++) {
				YRectangle r = boxes[i];
				xSet.add(new Double(r.x - margin));
				xSet.add(new Double(r.x + r.width / 2));
				xSet.add(new Double(r.x + r.width + margin));
				ySet.add(new Double(r.y - margin));
				ySet.add(new Double(r.y + r.height / 2));
				ySet.add(new Double(r.y + r.height + margin));
			}
			xs = toArray(xSet);
			ys = toArray(ySet);
			closedPoint = new boolean[xs.length][ys.length];
			closedH = new boolean[xs.length][ys.length];
			closedV = new boolean[xs.length][ys.length];
			usedH = new int[xs.length][ys.length];
			usedV = new int[xs.length][ys.length];
			for (int b = 0; b < boxes.length; b++) {
				double left = boxes[b].x - margin, right = boxes[b].x + boxes[b].width + margin;
				double top = boxes[b].y - margin, bottom = boxes[b].y + boxes[b].height + margin;
				for (int i = 0; i < xs.length; i++) {
					boolean xIn = xs[i] > left && xs[i] < right;
					boolean hIn = i + 1 < xs.length && xs[i] >= left && xs[i + 1] <= right;
					for (int j = 0; j < ys.length; j++) {
						boolean yIn = ys[j] > top && ys[j] < bottom;
						boolean vIn = j + 1 < ys.length && ys[j] >= top && ys[j + 1] <= bottom;
						if (xIn && yIn)
							closedPoint[i][j] = true;
						if (hIn && yIn)
							closedH[i][j] = true;
						if (vIn && xIn)
							closedV[i][j] = true;
					}
				}
			}
		}

		private double[] toArray(TreeSet set) {
			double[] a = new double[set.size()];
			int i = 0;
			for (Iterator it = set.iterator(); it.hasNext();)
				a[i++] = ((Double) it.next()).doubleValue();
			return a;
		}

		/** Counts the grid segments that lie on the axis-parallel segments of a path. */
		void markUsed(List path) {
			for (int k = 0; k + 1 < path.size(); k++) {
				YPoint a = (YPoint) path.get(k), b = (YPoint) path.get(k + 1);
				if (a.y == b.y) {
					int j = Arrays.binarySearch(ys, a.y);
					if (j < 0)
						continue;
					for (int i = 0; i + 1 < xs.length; i++)
						if (xs[i] >= Math.min(a.x, b.x) && xs[i + 1] <= Math.max(a.x, b.x))
							usedH[i][j]++;
				} else if (a.x == b.x) {
					int i = Arrays.binarySearch(xs, a.x);
					if (i < 0)
						continue;
					for (int j = 0; j + 1 < ys.length; j++)
						if (ys[j] >= Math.min(a.y, b.y) && ys[j + 1] <= Math.max(a.y, b.y))
							usedV[i][j]++;
				}
			}
		}

		// directions: 0 right, 1 left, 2 down, 3 up
		private final int[] DX = { 1, -1, 0, 0 }, DY = { 0, 0, 1, -1 };

		/**
		 * The side centres of a box with the grid point just outside each side, the direction
		 * leading away from the box, and the side point itself.
		 */
		private double[][] sides(YRectangle r) {
			double cx = r.x + r.width / 2, cy = r.y + r.height / 2;
			double right = r.x + r.width, bottom = r.y + r.height;
			return new double[][] {
					{ right + margin, cy, 0, right, cy },
					{ r.x - margin, cy, 1, r.x, cy },
					{ cx, bottom + margin, 2, cx, bottom },
					{ cx, r.y - margin, 3, cx, r.y } };
		}

		/** The cheapest path from a side of s to a side of t, or null if there is none. */
		List route(YRectangle s, YRectangle t) {
			int ny = ys.length, states = xs.length * ny * 4;
			if (cost == null) {
				cost = new double[states];
				prev = new int[states];
			}
			Arrays.fill(cost, Double.POSITIVE_INFINITY);
			double bend = Math.max(20, 2 * margin);
			double[][] starts = sides(s), ends = sides(t);
			int[] endIndex = new int[4];
			for (int k = 0; k < 4; k++)
				endIndex[k] = pointIndex(ends[k][0], ends[k][1]);
			Heap heap = new Heap();
			for (int k = 0; k < 4; k++) {
				int p = pointIndex(starts[k][0], starts[k][1]);
				if (p < 0)
					continue;
				int st = p * 4 + (int) starts[k][2];
				cost[st] = margin;
				prev[st] = -1;
				heap.push(margin + estimate(p, ends), st);
			}
			double best = Double.POSITIVE_INFINITY;
			int bestState = -1, bestSide = -1;
			while (!heap.isEmpty()) {
				double key = heap.topKey();
				int st = heap.pop();
				if (key >= best)
					break;
				int p = st / 4, d = st % 4;
				double c = cost[st];
				if (key > c + estimate(p, ends) + 1e-9)
					continue; // stale entry
				for (int k = 0; k < 4; k++) {
					if (endIndex[k] != p)
						continue;
					int inward = ((int) ends[k][2]) ^ 1;
					double total = c + (d == inward ? 0 : bend) + margin;
					if (total < best) {
						best = total;
						bestState = st;
						bestSide = k;
					}
				}
				int i = p / ny, j = p % ny;
				for (int nd = 0; nd < 4; nd++) {
					if (nd == (d ^ 1))
						continue;
					int ni = i + DX[nd], nj = j + DY[nd];
					if (ni < 0 || nj < 0 || ni >= xs.length || nj >= ny || closedPoint[ni][nj])
						continue;
					double len;
					int used;
					if (nd < 2) {
						int si = Math.min(i, ni);
						if (closedH[si][j])
							continue;
						len = xs[si + 1] - xs[si];
						used = usedH[si][j];
					} else {
						int sj = Math.min(j, nj);
						if (closedV[i][sj])
							continue;
						len = ys[sj + 1] - ys[sj];
						used = usedV[i][sj];
					}
					double nc = c + len + (nd == d ? 0 : bend) + (used > 0 ? minimumDistance + len : 0);
					int ns = (ni * ny + nj) * 4 + nd;
					if (nc < cost[ns]) {
						cost[ns] = nc;
						prev[ns] = st;
						heap.push(nc + estimate(ni * ny + nj, ends), ns);
					}
				}
			}
			if (bestState < 0)
				return null;
			List path = new ArrayList();
			path.add(new YPoint(ends[bestSide][3], ends[bestSide][4]));
			int st = bestState, first = st;
			for (; st >= 0; st = prev[st]) {
				int p = st / 4;
				path.add(0, new YPoint(xs[p / ny], ys[p % ny]));
				first = st;
			}
			// the start state lies outside the side that leads away in its direction
			int startSide = first % 4;
			for (int k = 0; k < 4; k++)
				if ((int) starts[k][2] == startSide)
					path.add(0, new YPoint(starts[k][3], starts[k][4]));
			return path;
		}

		/** The index of a grid point that is open, or -1. */
		private int pointIndex(double x, double y) {
			int i = Arrays.binarySearch(xs, x), j = Arrays.binarySearch(ys, y);
			if (i < 0 || j < 0 || closedPoint[i][j])
				return -1;
			return i * ys.length + j;
		}

		/** Manhattan distance to the nearest end point plus the last stretch into the box. */
		private double estimate(int p, double[][] ends) {
			double x = xs[p / ys.length], y = ys[p % ys.length], h = Double.POSITIVE_INFINITY;
			for (int k = 0; k < 4; k++)
				h = Math.min(h, Math.abs(x - ends[k][0]) + Math.abs(y - ends[k][1]));
			return h + margin;
		}
	}

	/** Binary min-heap of (key, state) pairs. */
	private static class Heap {
		private double[] keys = new double[256];
		private int[] values = new int[256];
		private int size;

		boolean isEmpty() {
			return size == 0;
		}

		double topKey() {
			return keys[0];
		}

		void push(double key, int value) {
			if (size == keys.length) {
				keys = Arrays.copyOf(keys, size * 2);
				values = Arrays.copyOf(values, size * 2);
			}
			int i = size++;
			while (i > 0 && keys[(i - 1) / 2] > key) {
				keys[i] = keys[(i - 1) / 2];
				values[i] = values[(i - 1) / 2];
				i = (i - 1) / 2;
			}
			keys[i] = key;
			values[i] = value;
		}

		int pop() {
			int top = values[0];
			double key = keys[--size];
			int value = values[size];
			int i = 0;
			while (2 * i + 1 < size) {
				int c = 2 * i + 1;
				if (c + 1 < size && keys[c + 1] < keys[c])
					c++;
				if (keys[c] >= key)
					break;
				keys[i] = keys[c];
				values[i] = values[c];
				i = c;
			}
			keys[i] = key;
			values[i] = value;
			return top;
		}
	}
}
