/*
 * Stand-in for the unavailable commercial y.* graph-layout library (only the members this
 * plug-in calls).
 */
package y.geom;

import java.util.List;

/** Walks over the segments of a path. */
public class YLineSegmentCursor {

	private final List points;
	private int index;

	YLineSegmentCursor(List points) {
		this.points = points;
	}

	public boolean ok() {
		return index + 1 < points.size();
	}

	public void next() {
		index++;
	}

	public LineSegment lineSegment() {
		return new LineSegment((YPoint) points.get(index), (YPoint) points.get(index + 1));
	}
}
