/*
 * Builds the delete command for an activity node, taking the node out of its parent diagram.
 * Action and action-forward nodes missing from the source get a null command, so no deletion is
 * offered for them.
 */
package com.privavik.eclipse.struts.editor.modeler.policies;

import com.privavik.eclipse.struts.editor.modeler.core.StrutsConstants;
import com.privavik.eclipse.struts.editor.modeler.model.StrutsActivity;
import com.privavik.eclipse.struts.editor.modeler.model.StrutsConfigDiagram;
import com.privavik.eclipse.struts.editor.modeler.model.commands.ActivityDeletionCommand;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.ComponentEditPolicy;
import org.eclipse.gef.requests.GroupRequest;

public class StrutsConfigDiagramComponentEditPolicy
  extends ComponentEditPolicy {

  protected Command createDeleteCommand(GroupRequest request) {
    
    StrutsActivity activity = (StrutsActivity)getHost().getModel();
    int type = activity.getNodeType();
    boolean missing = activity.getMissingFromSource();
    if((type == StrutsConstants.ACTION_NODE || 
        type == StrutsConstants.ACTION_FORWARD_NODE) && missing) {
      return null;
    }
    
    // The parent edit part's model must be the StrutsConfigDiagram, or this cast fails.
    StrutsConfigDiagram parent = (StrutsConfigDiagram)
      (getHost().getParent().getModel());
    ActivityDeletionCommand command = new ActivityDeletionCommand();
    command.setParent(parent);
    command.setChild(activity);
    return command;
  }
}
