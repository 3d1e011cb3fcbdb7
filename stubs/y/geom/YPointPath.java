/*
 * Stand-in for the unavailable commercial y.* graph-layout library (only the members this
 * plug-in calls).
 */
package y.geom;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/** The points of an edge path, from the source point over the bends to the target point. */
public class YPointPath {

	private final List points;

	public YPointPath(List points) {
		this.points = Collections.unmodifiableList(new ArrayList(points));
	}

	public Iterator iterator() {
		return points.iterator();
	}

	public YPoint[] toArray() {
		return (YPoint[]) points.toArray(new YPoint[points.size()]);
	}

	public YLineSegmentCursor lineSegments() {
		return new YLineSegmentCursor(points);
	}
}
