package com.privavik.eclipse.struts.editor.modeler.ui;

import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.handles.BendpointCreationHandle;

/**
 * <code>BendpointGridSnapCreationHandle</code> used for creating snap to grid
 * bendpoints.
 */
public class BendpointGridSnapCreationHandle extends BendpointCreationHandle {

	/**
	 * Constructs an instance of BendpointGridSnapCreationHandle for the
	 * specified conneciton edit part, index, and linear index to the next
	 * bendpoint.
	 * 
	 * @param owner
	 *            the edit part that owns the handle
	 * @param index
	 *            the index to the next bendpoint
	 * @param locatorIndex
	 *            the index that specified the locator for the handle
	 */
	public BendpointGridSnapCreationHandle(final ConnectionEditPart owner,
			final int index, final int locatorIndex) {
		super(owner, index, locatorIndex);
	}

	@Override
	protected DragTracker createDragTracker() {
		// The grid-snapping tracker replaces the plain bendpoint tracker, so new bendpoints are
		// placed on the grid unless Alt is held.
		final ConnectionGridSnapBendpointTracker tracker = new ConnectionGridSnapBendpointTracker(
				(ConnectionEditPart) getOwner(), getIndex());
		// The type decides which request the tracker sends; here a new bendpoint is inserted at
		// getIndex().
		tracker.setType(RequestConstants.REQ_CREATE_BENDPOINT);
		// Keeps the handle's cursor while the drag is in progress.
		tracker.setDefaultCursor(getCursor());
		return tracker;
	}

}
