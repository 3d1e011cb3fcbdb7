/*
 * Stand-in for the unavailable commercial y.* graph-layout library (only the members this
 * plug-in calls).
 */
package y.geom;

/** A straight segment between two points. */
public class LineSegment {

	private final YPoint start;
	private final YPoint end;

	public LineSegment(YPoint start, YPoint end) {
		this.start = start;
		this.end = end;
	}

	/**
	 * True if some point of the segment lies in the closed rectangle (Liang-Barsky clipping).
	 */
	public boolean intersects(YRectangle r) {
		double dx = end.x - start.x;
		double dy = end.y - start.y;
		double[] p = { -dx, dx, -dy, dy };
		double[] q = { start.x - r.x, r.x + r.width - start.x, start.y - r.y, r.y + r.height - start.y };
		double t0 = 0, t1 = 1;
		for (int i = 0; i < 4; i++) {
			if (p[i] == 0) {
				if (q[i] < 0)
					return false;
			} else {
				double t = q[i] / p[i];
				if (p[i] < 0)
					t0 = Math.max(t0, t);
				else
					t1 = Math.min(t1, t);
				if (t0 > t1)
					return false;
			}
		}
		return true;
	}
}
