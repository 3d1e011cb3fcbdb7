package com.privavik.eclipse.struts.editor.modeler.ui;

import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.handles.BendpointMoveHandle;

/**
 * <code>BendpointGridSnapMoveHandle</code> used for moving snap to grid
 * bendpoints.
 */
public class BendpointGridSnapMoveHandle extends BendpointMoveHandle {

	/**
	 * Constructs an instance of BendpointSnapMoveHandle for the specified
	 * conneciton edit part, index, and linear index to the current bendpoint.
	 * 
	 * @param owner
	 *            the edit part that owns the handle
	 * @param index
	 *            the index to the current bendpoint
	 * @param locatorIndex
	 *            the index that specified the locator for the handle
	 */
	public BendpointGridSnapMoveHandle(final ConnectionEditPart owner,
			final int index, final int locatorIndex) {
		super(owner, index, locatorIndex);
	}

	/**
	 * @see org.eclipse.gef.handles.BendpointMoveHandle#createDragTracker()
	 */
	@Override
	protected DragTracker createDragTracker() {
		// Same tracker as the creation handle; only the request type below differs.
		final ConnectionGridSnapBendpointTracker tracker = new ConnectionGridSnapBendpointTracker(
				(ConnectionEditPart) getOwner(), getIndex());
		// The bendpoint at getIndex() is moved rather than a new one inserted.
		tracker.setType(RequestConstants.REQ_MOVE_BENDPOINT);
		// Keeps the handle's cursor while the drag is in progress.
		tracker.setDefaultCursor(getCursor());
		return tracker;
	}

}
