/*
 * Gives a transition its delete command: a ConnectionDeletionCommand built for the host's
 * StrutsTransition model.
 */
package com.privavik.eclipse.struts.editor.modeler.policies;

import com.privavik.eclipse.struts.editor.modeler.model.StrutsTransition;
import com.privavik.eclipse.struts.editor.modeler.model.commands.ConnectionDeletionCommand;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.ConnectionEditPolicy;
import org.eclipse.gef.requests.GroupRequest;

public class StrutsTransitionEditPolicy extends ConnectionEditPolicy {
  
  /**
   * creates the command that deletes the host transition
   */
  protected Command getDeleteCommand(GroupRequest request) {
    // The host's model must be a StrutsTransition.
    StrutsTransition trans = (StrutsTransition) getHost().getModel();
    return new ConnectionDeletionCommand(trans);
  }

}
