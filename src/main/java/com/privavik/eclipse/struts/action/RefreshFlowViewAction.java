/*
 * Editor action that reloads the flow diagram from its model. run takes the editor's graphical
 * viewer, casts its root edit part to the diagram part, and calls refresh on that part's diagram
 * model.
 */
package com.privavik.eclipse.struts.action;

import com.privavik.eclipse.struts.editor.modeler.model.StrutsConfigDiagram;
import com.privavik.eclipse.struts.editor.modeler.parts.StrutsConfigDiagramEditPart;

import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.ui.actions.EditorPartAction;
import org.eclipse.ui.IEditorPart;

/**
 * Refreshes the flow diagram shown in the editor from its model.
 * 
 * @see com.privavik.eclipse.struts.editor.modeler.model.StrutsConfigDiagram#refresh()
 * 
 */
public class RefreshFlowViewAction extends EditorPartAction {
	/**
	 * Shared with RefreshFlowViewRetargetAction, which is constructed with this same ID.
	 */
	public static final String ID = "refreshFlowView"; //$NON-NLS-1$

	public RefreshFlowViewAction(IEditorPart editor) {
		super(editor);
	}

	protected void init() {
		setId(ID);
	}

	/**
	 * Enabled at all times, whatever the editor's state.
	 */
	protected boolean calculateEnabled() {
		return true;
	}

	public void run() {
		GraphicalViewer viewer = getEditorPart().getAdapter(GraphicalViewer.class); 
		StrutsConfigDiagramEditPart diagramPart = (StrutsConfigDiagramEditPart)viewer.getContents();
		StrutsConfigDiagram diagram = (StrutsConfigDiagram)diagramPart.getModel();
		diagram.refresh(); 
	}

}
