/*
 * Resets the routing of each selected transition in the diagram and leaves every one in manual
 * routing mode. The action is enabled when at least one selected object is a transition edit part,
 * and run skips any other selected object.
 */
package com.privavik.eclipse.struts.editor.modeler.actions;

import com.privavik.eclipse.struts.Messages;
import com.privavik.eclipse.struts.editor.modeler.model.StrutsTransition;
import com.privavik.eclipse.struts.editor.modeler.parts.StrutsTransitionEditPart;

import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.IWorkbenchPart;

public class ResetRoutingAction extends SelectionAction {
	public static final String RESET_ROUTING = "Reroute";

	/** constructor */
	public ResetRoutingAction(IWorkbenchPart part) {
		super(part);
		setId(RESET_ROUTING);
		setText(Messages.ResetRoutingAction_text_reroute);
	}

	/**
	 * @see org.eclipse.gef.ui.actions.SelectionAction#calculateEnabled()
	 */
	protected boolean calculateEnabled() {
		List parts = getSelectedObjects();
		
		for (int i = 0; i < parts.size(); i++)
			if (parts.get(i) instanceof StrutsTransitionEditPart) {
				return true;
			}
		return false;
	}

	/**
	 * @see Action#run()
	 */
	public void run() {
		Iterator iter = getSelectedObjects().iterator();
		while (iter.hasNext()) {
			Object part = iter.next();

			if (part instanceof StrutsTransitionEditPart) {
				StrutsTransitionEditPart editPart = (StrutsTransitionEditPart) part;
				StrutsTransition trans = (StrutsTransition) editPart.getModel();

				// flag the transition's edge in the diagram's edge map
	            trans.getSource().getConfigDiagram().edgeMap.setBool(trans.edge, true);
				// Listeners on the diagram hear of a "routing" structure change before the
				// transition's routing is reset and its bendpoints are added.
				trans.getSource().getConfigDiagram().fireStructureChange("routing", null);
				trans.resetRouting();
                
				editPart.addBendpointsIfRequired();
				// The routing type is set to manual in every case, even when the transition used
				// automatic routing before.
				trans.setPropertyValue("Routing",
						new Integer(StrutsTransition.MANUAL_ROUTING));
			}
		}
	}
}
