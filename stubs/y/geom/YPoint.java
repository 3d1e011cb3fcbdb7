/*
 * Stand-in for the unavailable commercial y.* graph-layout library (only the members this
 * plug-in calls).
 */
package y.geom;

/** An immutable point. */
public class YPoint {

	public final double x;
	public final double y;

	public YPoint(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public String toString() {
		return "(" + x + "," + y + ")";
	}
}
