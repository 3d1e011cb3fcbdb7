package com.privavik.eclipse.modeling.core.layout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Computes the bounds of the children of a freeform container (origin 0,0). A child that has a
 * constraint in the given XY layout keeps it (a width or height of -1 takes its preferred size);
 * every other child goes to the first cell of a grid, row by row, where it keeps the spacing from
 * all children placed so far. The grid has as many columns as the square root of the number of
 * children, columns columnWidth apart and rows rowHeight + spacing apart, starting at the margin.
 */
public class GridLayout {

	private final XYLayout layout;
	private final int margin;
	private final int columnWidth;
	private final int rowHeight;
	private final int spacing;
	/**
	 * This map is replaced by each gridLayout call and holds copies, so the XY layout's own
	 * constraints are never changed.
	 */
	private HashMap constraintMap = new HashMap();

	public GridLayout(XYLayout layout, int margin, int columnWidth, int rowHeight, int spacing) {
		this.layout = layout;
		this.margin = margin;
		this.columnWidth = columnWidth;
		this.rowHeight = rowHeight;
		this.spacing = spacing;
	}

	/**
	 * Fills the constraint map (child figure to Rectangle) for all children of the container;
	 * with placeAll every child goes to the grid, constraints or not.
	 */
	public void gridLayout(IFigure container, boolean placeAll) {
		constraintMap = new HashMap();
		List children = container.getChildren();
		List taken = new ArrayList();
		List unplaced = new ArrayList();
		for (Iterator it = children.iterator(); it.hasNext();) {
			IFigure child = (IFigure) it.next();
			Rectangle c = placeAll ? null : (Rectangle) layout.getConstraint(child);
			if (c == null) {
				unplaced.add(child);
				continue;
			}
			// Working on a copy keeps the -1 sizes in the XY layout constraint.
			Rectangle r = c.getCopy();
			if (r.width == -1 || r.height == -1) {
				// The known dimension is passed as a hint: a width of 120 with a height of -1 asks
				// for the height at width 120.
				Dimension pref = child.getPreferredSize(r.width, r.height);
				if (r.width == -1)
					r.width = pref.width;
				if (r.height == -1)
					r.height = pref.height;
			}
			constraintMap.put(child, r);
			taken.add(r);
		}
		// The column count is based on all children, constrained ones included: 10 children give
		// ceil(sqrt(10)) = 4 columns. It is at least 1, so the modulo below never divides by zero.
		int columns = Math.max(1, (int) Math.ceil(Math.sqrt(children.size())));
		int cell = 0;
		for (Iterator it = unplaced.iterator(); it.hasNext();) {
			IFigure child = (IFigure) it.next();
			Dimension size = child.getPreferredSize();
			Rectangle r;
			// The cell counter keeps rising across children, so each search starts after the cell
			// last used. The loop ends because the cells run downward without limit while the
			// taken list is finite.
			do {
				// Cell 5 with 4 columns is column 1, row 1: x = margin + columnWidth and y =
				// margin + rowHeight + spacing.
				r = new Rectangle(margin + (cell % columns) * columnWidth,
						margin + (cell / columns) * (rowHeight + spacing), size.width, size.height);
				cell++;
			} while (isTaken(r, taken));
			constraintMap.put(child, r);
			taken.add(r);
		}
	}

	private boolean isTaken(Rectangle r, List taken) {
		// The candidate is grown by spacing on every side, so a rectangle closer than spacing
		// counts as a collision.
		Rectangle grown = r.getExpanded(spacing, spacing);
		for (Iterator it = taken.iterator(); it.hasNext();)
			if (grown.intersects((Rectangle) it.next()))
				return true;
		return false;
	}

	public HashMap getConstraintMap() {
		return constraintMap;
	}
}
