package com.privavik.eclipse.struts.editor.modeler.model.commands;

import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.Request;
import org.eclipse.gef.dnd.AbstractTransferDropTargetListener;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.Transfer;

/**
 * Drop listener that supports Struts file drag and drop.
 *
 */
public class StrutsFileDropTargetListener extends AbstractTransferDropTargetListener {
	
	/**
	 * Instantiates a new struts file drop target listener.
	 *
	 * @param viewer the viewer
	 * @param xfer the xfer
	 */
	public StrutsFileDropTargetListener(EditPartViewer viewer, Transfer xfer) {
		super(viewer, xfer);
	}

	/**
	 * Instantiates a new struts file drop target listener.
	 *
	 * @param viewer the viewer
	 */
	public StrutsFileDropTargetListener(EditPartViewer viewer) {
		// With FileTransfer, the event data at drop time is a String array of file paths.
		super(viewer, FileTransfer.getInstance());
	}

	/* (non-Javadoc)
	 * @see org.eclipse.gef.dnd.AbstractTransferDropTargetListener#createTargetRequest()
	 */
	protected Request createTargetRequest() {
		return new StrutsFileRequest();
	}

	/**
	 * Gets the struts file request.
	 *
	 * @return the struts file request
	 */
	protected StrutsFileRequest getStrutsFileRequest() {
		// The cast holds because createTargetRequest always builds a StrutsFileRequest.
		return (StrutsFileRequest)getTargetRequest();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.gef.dnd.AbstractTransferDropTargetListener#updateTargetRequest()
	 */
	protected void updateTargetRequest() {
		((StrutsFileRequest) getTargetRequest()).setLocation(getDropLocation());
	}

	/* (non-Javadoc)
	 * @see org.eclipse.gef.dnd.AbstractTransferDropTargetListener#handleDragOver()
	 */
	protected void handleDragOver() {
		// Forced on every drag-over so the drop counts as a copy, and the drag source is never
		// told to delete the file as a move would.
		getCurrentEvent().detail = DND.DROP_COPY;
		super.handleDragOver();
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.gef.dnd.AbstractTransferDropTargetListener#handleDrop()
	 */
	public void handleDrop() {
		
		// Only the first dropped path is used and any others are ignored. It is stored before
		// super.handleDrop so the command created from the request sees it.
		getStrutsFileRequest().setData(((String[]) getCurrentEvent().data)[0]);

		super.handleDrop();
	}
}
