package com.privavik.eclipse.struts.editor.modeler.ui;

import com.privavik.eclipse.struts.editor.modeler.parts.StrutsConfigDiagramEditPart;

import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.SnapToHelper;
import org.eclipse.gef.requests.BendpointRequest;
import org.eclipse.gef.tools.ConnectionBendpointTracker;

/**
 * Class <code>ConnectionGridSnapBendpointTracker</code> used for creating snap
 * to grid connection bendpoints.
 */
public class ConnectionGridSnapBendpointTracker extends
		ConnectionBendpointTracker {

	// the current SnapToHelper instance
	private SnapToHelper snapToHelper;

	/**
	 * Constructs an instance of ConnectionGridSnapBendpointTracker for the
	 * specified conneciton edit part and index.
	 * 
	 * @param editpart
	 *            the handle's owner
	 * @param index
	 *            the index of the bendpoint
	 */
	public ConnectionGridSnapBendpointTracker(final ConnectionEditPart editpart,
			final int index) {
		super(editpart, index);
	}

	/**
	 * Initializes the <code>SnapToHelper</code>
	 * 
	 * @see ConnectionBendpointTracker#activate()
	 */
	@Override
	public void activate() {
		super.activate();
		if (getConnectionEditPart() != null) {
			// Takes the parent of the target end and casts it to the diagram part; any other
			// parent type throws ClassCastException.
			final StrutsConfigDiagramEditPart configDiagramPart = (StrutsConfigDiagramEditPart) getConnectionEditPart()
					.getTarget().getParent();
			// If the diagram part gives no helper, snapToHelper stays null and points are never
			// snapped.
			if (configDiagramPart != null) {
				snapToHelper = (SnapToHelper) configDiagramPart
						.getAdapter(SnapToHelper.class);
			}
		}
	}

	/**
	 * De-initializes the <code>SnapToHelper</code>
	 * 
	 * @see ConnectionBendpointTracker#deactivate()
	 */
	@Override
	public void deactivate() {
		// Cleared so the next activate() looks the helper up again.
		snapToHelper = null;
		super.deactivate();
	}

	/**
	 * Updates the request, which is a <code>BendpointRequest</code>.
	 * 
	 * @see ConnectionBendpointTracker#updateSourceRequest()
	 */
	@Override
	protected void updateSourceRequest() {
		final BendpointRequest request = (BendpointRequest) getSourceRequest();
		Point resultPoint = null;
		// Holding Alt skips snapping. With no helper the raw location is used as well.
		if (!getCurrentInput().isAltKeyDown() && snapToHelper != null) {
			// Precise copies because snapPoint reads and writes double coordinates.
			final PrecisionPoint result = new PrecisionPoint(getLocation());
			final PrecisionPoint snapPoint = new PrecisionPoint(getLocation());
			snapToHelper.snapPoint(request,
					PositionConstants.HORIZONTAL | PositionConstants.VERTICAL,
					snapPoint,
					result);
			// Converting back to integer Point drops the fraction, e.g. 12.7 becomes 12.
			resultPoint = new Point(result.x, result.y);
		} else {
			resultPoint = getLocation();
		}
		request.setLocation(resultPoint);
	}

}
