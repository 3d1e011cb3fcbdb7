package com.privavik.eclipse.modeling.policy;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.editpolicies.RootComponentEditPolicy;

/**
 * Component policy of a diagram's root part that makes the root the target of one more request
 * type (for example a file dropped on the diagram); subclasses build its command.
 */
public class ModelerRootComponentEditPolicy extends RootComponentEditPolicy {

	private final String requestType;

	public ModelerRootComponentEditPolicy(String requestType) {
		this.requestType = requestType;
	}

	public boolean understandsRequest(Request request) {
		// The extra type is understood in addition to what the root component policy already
		// understands.
		return requestType.equals(request.getType()) || super.understandsRequest(request);
	}

	public EditPart getTargetEditPart(Request request) {
		// For the extra type the root is the target wherever the request points; other types get
		// the usual targeting.
		if (requestType.equals(request.getType()))
			return getHost();
		return super.getTargetEditPart(request);
	}

	/**
	 * Turns a point given in viewer control coordinates into the coordinates of the host's
	 * figure, taking scrolling and zoom into account.
	 */
	protected Point getViewportTranslatedLocation(Point location) {
		// A copy is translated because translateToRelative changes the point in place, and the
		// caller's point must stay as given.
		Point p = location.getCopy();
		((GraphicalEditPart) getHost()).getFigure().translateToRelative(p);
		return p;
	}
}
