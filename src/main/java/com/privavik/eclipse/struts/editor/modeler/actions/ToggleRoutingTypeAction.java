/*
 * Switches one selected transition between manual and automatic routing and shows the current mode
 * as the action's check mark. calculateEnabled enables the action only for a single selected
 * transition edit part. As a side effect it sets the check mark from that transition's routing
 * type. run flips the type, updates the check mark to match and marks the editor dirty.
 */
package com.privavik.eclipse.struts.editor.modeler.actions;

import com.privavik.eclipse.struts.Messages;
import com.privavik.eclipse.struts.editor.modeler.core.StrutsEditor;
import com.privavik.eclipse.struts.editor.modeler.model.StrutsTransition;
import com.privavik.eclipse.struts.editor.modeler.parts.StrutsTransitionEditPart;

import java.util.List;

import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.IWorkbenchPart;

public class ToggleRoutingTypeAction extends SelectionAction {
	public static final String TOGGLEROUTING = "Manual Routing";

	
	public ToggleRoutingTypeAction(IWorkbenchPart part) {
		super(part);
		setId(TOGGLEROUTING);
		setText(Messages.ToggleRoutingTypeAction_text_manual_routing);
	}

	/**
	 * @see org.eclipse.gef.ui.actions.SelectionAction#calculateEnabled()
	 */
	protected boolean calculateEnabled() {
		List parts = getSelectedObjects();
		if (parts.size() != 1)
			return false;
		if (!(parts.get(0) instanceof StrutsTransitionEditPart)) {
			return false;
		}

		StrutsTransitionEditPart editPart = (StrutsTransitionEditPart) parts
				.get(0);
		StrutsTransition trans = (StrutsTransition) editPart.getModel();
		// The check mark is reset from the routing type each time enablement is computed, so it
		// reflects the selected transition after a selection change.
		if ((trans.getRoutingType().intValue() == StrutsTransition.MANUAL_ROUTING))
			setChecked(true);
		else
			setChecked(false);
		return true;
	}

	/**
	 * @see Action#run()
	 */
	public void run() {
		// Assumes calculateEnabled has enabled the action, so the selection holds exactly one
		// transition edit part, and that the workbench part is a StrutsEditor.
		StrutsTransitionEditPart editPart = (StrutsTransitionEditPart) getSelectedObjects()
				.get(0);
		StrutsTransition trans = (StrutsTransition) editPart.getModel();

		// toggle routing
		if (trans.getRoutingType().intValue() == StrutsTransition.MANUAL_ROUTING) {
			// Manual becomes automatic, and any other routing type is switched to manual in the
			// else branch.
			trans.setPropertyValue("Routing",
					new Integer(StrutsTransition.AUTOMATIC_ROUTING));
			setChecked(false);
		} else {
			trans.setPropertyValue("Routing",
					new Integer(StrutsTransition.MANUAL_ROUTING));
			setChecked(true);
		}
		// The routing is kept in the layout file, so the change is one to save.
		((StrutsEditor) getWorkbenchPart()).makeDirty();
	}
}
