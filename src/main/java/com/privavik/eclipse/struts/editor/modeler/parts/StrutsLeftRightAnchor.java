package com.privavik.eclipse.struts.editor.modeler.parts;

import org.eclipse.draw2d.AbstractConnectionAnchor;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.RectangleFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Anchor on the left or right side of a label's icon, depending on the
 * reference point.
 */
public class StrutsLeftRightAnchor extends AbstractConnectionAnchor {

	private int offset;
	
	public StrutsLeftRightAnchor(IFigure source, int offset) {
		super(source);
		this.offset = offset;
	}

	public Point getLocation(Point reference) {
		try {
			Rectangle r =
				((Label) getOwner())
					.getIconBounds()
					.getCopy();
			getOwner().translateToAbsolute(r);
			// The anchor sits at the vertical middle of the icon, offset pixels outside whichever
			// side faces the reference point.
			int hOff = r.height / 2;
			if (reference.x < r.x) {
				return new Point(r.x - offset, r.y + hOff);
			}
			return new Point(r.right() + offset, r.y + hOff); 
			

		} catch (ClassCastException e) { //the source figure for this anchor may be a RectangleFigure
			// For a non-Label owner this returns the owner's top-left location, not an edge point.
			return ((RectangleFigure) getOwner()).getLocation();
		}
	}

}
