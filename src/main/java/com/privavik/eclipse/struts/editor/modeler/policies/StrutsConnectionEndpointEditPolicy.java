/*
 * Applies only to reconnect-source and reconnect-target requests; other request types leave the
 * connection untouched.
 */
package com.privavik.eclipse.struts.editor.modeler.policies;

import com.privavik.eclipse.struts.editor.modeler.ui.OrthogonalConnectionRouter;

import java.util.List;

import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.ManhattanConnectionRouter;
import org.eclipse.gef.Request;
import org.eclipse.gef.editpolicies.ConnectionEndpointEditPolicy;
import org.eclipse.gef.requests.ReconnectRequest;

/**
 * Saves the orthogonal router and its constraints while a reconnection is
 * shown with a manhattan router, and reapplies them afterwards.
 */
public class StrutsConnectionEndpointEditPolicy extends ConnectionEndpointEditPolicy {
  private OrthogonalConnectionRouter ocRouter;
  private List ocConstraints;

  public void eraseSourceFeedback(Request request) {
    if (REQ_RECONNECT_TARGET.equals(request.getType())
        || REQ_RECONNECT_SOURCE.equals(request.getType())) {
      // The router is restored only when showSourceFeedback found an OrthogonalConnectionRouter
      // and saved it.
      if (ocRouter != null) {
        ocRouter.setConstraint(getConnection(), ocConstraints);
        getConnection().setConnectionRouter(ocRouter);
      }
      eraseConnectionMoveFeedback((ReconnectRequest) request);
    }
  }

  @SuppressWarnings("unchecked")
  public void showSourceFeedback(Request request) {
    if (REQ_RECONNECT_SOURCE.equals(request.getType())
        || REQ_RECONNECT_TARGET.equals(request.getType())) {
      Connection connection = getConnection();
      // Connections using any other router keep it during the drag.
      if (connection.getConnectionRouter() instanceof OrthogonalConnectionRouter) {
        ocRouter = (OrthogonalConnectionRouter) connection.getConnectionRouter();
        // The constraint object returned by the router is kept as it is and set back on erase, so
        // the orthogonal route shown after the drag matches the one before.
        ocConstraints = (List) ocRouter.getConstraint(connection);
        connection.setConnectionRouter(new ManhattanConnectionRouter());
      }
      showConnectionMoveFeedback((ReconnectRequest) request);
    }
  }
}
