/*
 * Handles connection creation and reconnection on activity nodes. Creation takes two steps: the
 * source node's policy creates a ConnectionCreationCommand holding the source and stores it as the
 * request's start command, and the target node's policy takes that command and sets the target.
 * Reconnection builds a ConnectionReconnectCommand holding the moved transition and its one new
 * end. Action and action-forward nodes flagged as missing from the source refuse to be connection
 * targets.
 */
package com.privavik.eclipse.struts.editor.modeler.policies;

import com.privavik.eclipse.struts.editor.modeler.core.StrutsConstants;
import com.privavik.eclipse.struts.editor.modeler.model.StrutsActivity;
import com.privavik.eclipse.struts.editor.modeler.model.StrutsTransition;
import com.privavik.eclipse.struts.editor.modeler.model.commands.ConnectionCreationCommand;
import com.privavik.eclipse.struts.editor.modeler.model.commands.ConnectionReconnectCommand;
import com.privavik.eclipse.struts.editor.modeler.parts.StrutsActivityEditPart;

import org.eclipse.draw2d.ManhattanConnectionRouter;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.FeedbackHelper;
import org.eclipse.gef.editpolicies.GraphicalNodeEditPolicy;
import org.eclipse.gef.requests.CreateConnectionRequest;
import org.eclipse.gef.requests.ReconnectRequest;

public class StrutsActivityNodeEditPolicy 
  extends GraphicalNodeEditPolicy {
  
  /**
   * Built lazily once per policy. After super creates the helper, the connectionFeedback figure
   * exists, so the drag preview is given a Manhattan router.
   */
  protected FeedbackHelper getFeedbackHelper(CreateConnectionRequest request) {
    if (feedbackHelper == null) {
      feedbackHelper = super.getFeedbackHelper(request);
      connectionFeedback.setConnectionRouter(new ManhattanConnectionRouter());
    }
    return feedbackHelper;
  }
  
  /**
   * This depends on getConnectionCreateCommand having stored a ConnectionCreationCommand as the
   * start command; the same command object is completed and returned.
   */
  protected Command getConnectionCompleteCommand(CreateConnectionRequest request) {
    ConnectionCreationCommand cmd = 
      (ConnectionCreationCommand)request.getStartCommand();
    
    cmd.setTarget(getActivity());
    return cmd;
  }
  
  /* The command is created when a connection from one activity
   * is started, but is run only when the target node is selected 
   * (and all routing is complete).
   */
  protected Command getConnectionCreateCommand(CreateConnectionRequest request) {
    ConnectionCreationCommand cmd = new ConnectionCreationCommand();
    cmd.setSource(getActivity());
    request.setStartCommand(cmd);
    return cmd;
  }
  
  protected StrutsActivityEditPart getActivityPart() {
    return (StrutsActivityEditPart) getHost();
  }
  
  protected StrutsActivity getActivity() {
    return (StrutsActivity) getHost().getModel();
  }
  
  /* Request issued by Source when moved an edge */
  protected Command getReconnectSourceCommand(ReconnectRequest request) {
    // Only the source changes; the transition's target is left as it is.
    ConnectionReconnectCommand cmd = new ConnectionReconnectCommand();
    cmd.setTransition((StrutsTransition) request.getConnectionEditPart().getModel());
    cmd.setSource(getActivity());
    return cmd;
  }

  /* Request issued by Target when moved an edge */
  protected Command getReconnectTargetCommand(ReconnectRequest request) {
    ConnectionReconnectCommand cmd = new ConnectionReconnectCommand();
    cmd.setTransition((StrutsTransition) request.getConnectionEditPart().getModel());
    cmd.setTarget(getActivity());
    return cmd;
  }

  
  /**
   * Returning null stops this node from taking any request that reaches this policy, not only
   * connection requests.
   */
  public EditPart getTargetEditPart(Request request) {
    StrutsActivity activity = getActivity();
    int type = activity.getNodeType();
    boolean missing = activity.getMissingFromSource();
    if((type == StrutsConstants.ACTION_NODE ||
      type == StrutsConstants.ACTION_FORWARD_NODE) && missing) {
      // node types 4 and 5 missing from the source accept no connections
      return null;
    }
    return super.getTargetEditPart(request);
  }
}
