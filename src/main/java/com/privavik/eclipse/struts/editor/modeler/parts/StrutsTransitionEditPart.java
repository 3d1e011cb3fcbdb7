/*
 * Draws a StrutsTransition as an arrow-headed polyline with an optional middle label, and switches
 * it between two routing modes. In automatic mode the figure uses the connection layer's router,
 * and its bends are copied as absolute points from the path that the diagram's layout graph holds
 * for the transition's edge. In manual mode a bendpoint edit policy and a
 * StrutsBendpointConnectionRouter are installed, and the bends are rebuilt as relative bendpoints
 * from the model's StrutsBendpoint list. Model property events drive these switches while the part
 * is active. Selecting an auto-routed transition seeds the model bendpoints from the layout path
 * and sets it to manual. Deselecting an untouched one resets its routing.
 */
package com.privavik.eclipse.struts.editor.modeler.parts;

import com.privavik.eclipse.modeling.parts.GraphEdgeEditPart;
import com.privavik.eclipse.struts.editor.modeler.core.StrutsConstants;
import com.privavik.eclipse.struts.editor.modeler.model.StrutsBendpoint;
import com.privavik.eclipse.struts.editor.modeler.model.StrutsTransition;
import com.privavik.eclipse.struts.editor.modeler.policies.EntityHighlightEditPolicy;
import com.privavik.eclipse.struts.editor.modeler.policies.StrutsConnectionBendpointEditPolicy;
import com.privavik.eclipse.struts.editor.modeler.policies.StrutsConnectionEndpointEditPolicy;
import com.privavik.eclipse.struts.editor.modeler.policies.StrutsTransitionEditPolicy;
import com.privavik.eclipse.struts.editor.modeler.ui.StrutsBendpointConnectionRouter;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.AbsoluteBendpoint;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.ConnectionLayer;
import org.eclipse.draw2d.ConnectionLocator;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.PolygonDecoration;
import org.eclipse.draw2d.PolylineConnection;
import org.eclipse.draw2d.RelativeBendpoint;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.graph.CompoundDirectedGraph;
import org.eclipse.draw2d.graph.Edge;
import org.eclipse.draw2d.graph.Node;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.editparts.AbstractConnectionEditPart;
import org.eclipse.swt.graphics.Color;

import y.geom.YPoint;
import y.geom.YPointPath;

/**
 * Also acts as a graph edge source: contributeToGraph adds one directed-graph Edge per non-looping
 * transition.
 */
public class StrutsTransitionEditPart extends AbstractConnectionEditPart
  implements PropertyChangeListener, GraphEdgeEditPart {
  
  /**
   * Only created in createFigure when the transition has a name or is an input transition, so it
   * stays null otherwise and the font handler must check it.
   */
  private Label label = null;

  private static final Color LINK_LABEL_COLOR = ColorConstants.white;

  public void activate() {
    // The listener is added after super.activate and removed in deactivate, so model events only
    // reach propertyChange while the part is active.
    super.activate();
    ((StrutsTransition) getModel()).addPropertyChangeListener(this);
  }

  public void deactivate() {
    super.deactivate();
    ((StrutsTransition) getModel()).removePropertyChangeListener(this);
  }

  /**
   * No bendpoint policy is installed here; that role is filled only by the Routing branch of
   * propertyChange.
   */
  protected void createEditPolicies() {
    installEditPolicy(EditPolicy.CONNECTION_ENDPOINTS_ROLE,
      new StrutsConnectionEndpointEditPolicy());
    installEditPolicy(EditPolicy.SELECTION_FEEDBACK_ROLE,
      new EntityHighlightEditPolicy());
    installEditPolicy(EditPolicy.CONNECTION_ROLE, 
      new StrutsTransitionEditPolicy());
    StrutsTransition trans = (StrutsTransition) getModel();
    
    // hack to force figures to initialise correctly...seems we have to
    // fake that a change happened
    if(trans.getRoutingType().intValue() == StrutsTransition.MANUAL_ROUTING) {
      PropertyChangeEvent evt =
        new PropertyChangeEvent(trans, "Routing",
          new Integer(StrutsTransition.AUTOMATIC_ROUTING), 
          new Integer(StrutsTransition.MANUAL_ROUTING));
      propertyChange(evt);
    }
  }

  /**
   * Events are dispatched on the property name, and unknown names are ignored.
   */
  public void propertyChange(PropertyChangeEvent evt) {
    String prop = evt.getPropertyName();
    if(prop.equals("Routing")) { //$NON-NLS-1$
      // the front-end has set the Routing Type
      if(evt.getOldValue().equals(evt.getNewValue())) {
        // don't do anything if no change
        return;
      }
      // Any new value other than automatic takes the manual branch.
      if(evt.getNewValue().equals(
        new Integer(StrutsTransition.AUTOMATIC_ROUTING))) {
          // Clears the bendpoint role so automatically routed bends cannot be dragged.
          installEditPolicy(EditPolicy.CONNECTION_BENDPOINTS_ROLE, null);
          Connection conn = (Connection) getFigure();
          ConnectionLayer cLayer = 
            (ConnectionLayer) getLayer(LayerConstants.CONNECTION_LAYER);
          conn.setConnectionRouter(cLayer.getConnectionRouter());
          // Applies the layout path as absolute bends.
          applyRouterResults();
      } else {
        installEditPolicy(EditPolicy.CONNECTION_BENDPOINTS_ROLE,
            new StrutsConnectionBendpointEditPolicy());
          Connection conn = (Connection) getFigure();
          conn.setConnectionRouter(new StrutsBendpointConnectionRouter(this));
      }
      // In automatic mode this returns at once, because refreshBendpoints reads the model's
      // current Routing value. In manual mode it rebuilds the relative constraints.
      refreshBendpoints();
    } else if(prop.equals("bendpoint")) { //$NON-NLS-1$
      // bendpoints have changed, update them
      refreshBendpoints();
    } else if(prop.equals("NodeColor")) { //$NON-NLS-1$
      // The colour, font and width handlers reapply the current StrutsConstants values rather than
      // the event's new value, so the constant must already hold the new setting when the event
      // fires.
      getFigure().setForegroundColor(StrutsConstants.CONNECTION_COLOR);
    } else if(prop.equals("Connection Font")) { //$NON-NLS-1$
      if(label != null) {
        label.setFont(StrutsConstants.connectionFont);
      }
    } else if(prop.equals("Connection Width")) { //$NON-NLS-1$
      ((PolylineConnection) getFigure()).setLineWidth(
          StrutsConstants.CONNECTION_WIDTH);
    }
  }
  
  /**
   * Runs only when the model has no bendpoints. It turns each interior point of the layout path
   * into a StrutsBendpoint holding its offsets from the source and target anchor reference points.
   * The path's first and last points are the ends and are skipped, so a 4-point path yields 2
   * bendpoints. The points are added straight into the list returned by getBendpoints.
   */
  public void addBendpointsIfRequired() {
    StrutsTransition trans = (StrutsTransition) getModel();
    List modelConstraints = trans.getBendpoints();
    if(modelConstraints.size() == 0) {
      // no bendpoints currently defined so add them
      PolylineConnection conn = (PolylineConnection) getConnectionFigure();
      Point ref1 = conn.getSourceAnchor().getReferencePoint();
      Point ref2 = conn.getTargetAnchor().getReferencePoint();
      conn.translateToRelative(ref1);
      conn.translateToRelative(ref2);
      YPointPath path = 
        trans.getSource().getConfigDiagram().graph.getPath(trans.edge);
      if(path != null) {
        YPoint[] pointArray = path.toArray();
        for(int i = 1; i < pointArray.length - 1; i++) {
          YPoint point = pointArray[i];
          Point p = new Point(point.x, point.y);
          // getDifference gives p minus the reference point: for p (150,80) and ref1 (100,50), the
          // first dimension is (50,30).
          modelConstraints.add(new StrutsBendpoint(p.getDifference(ref1), 
            p.getDifference(ref2)));
        }
        return;
      }
    }
  }

  /**
   * Only acts in manual routing, where it converts each model bendpoint into a RelativeBendpoint
   * on the figure. An empty model list sets an empty constraint, which gives a straight line.
   */
  protected void refreshBendpoints() {
    StrutsTransition trans = (StrutsTransition) getModel();
    int rType = ((Integer) trans.getPropertyValue("Routing")).intValue();
    if(rType == StrutsTransition.AUTOMATIC_ROUTING) {
      return;
    }
    List modelConstraints = trans.getBendpoints();
    List figureConstraints = new ArrayList();
    for(int i = 0; i < modelConstraints.size(); i++) {
      StrutsBendpoint sbp = (StrutsBendpoint) modelConstraints.get(i);
      RelativeBendpoint rbp = new RelativeBendpoint(getConnectionFigure());
      rbp.setRelativeDimensions(sbp.getFirstRelDim(), sbp.getSecondRelDim());
      // Weights spread the bends evenly between the ends: with 3 bendpoints they are 1/4, 2/4 and
      // 3/4.
      rbp.setWeight((i+1) / ((float) modelConstraints.size() + 1));
      figureConstraints.add(rbp);
    }
    getConnectionFigure().setRoutingConstraint(figureConstraints);
    getConnectionFigure().getConnectionRouter();
  }
  
  public void resetRouting() {
    ((StrutsTransition) getModel()).resetRouting();
  }

  protected void applyGraphResults(CompoundDirectedGraph graph, Map map) {
  }

  /**
   * Returns at once unless routing is automatic. Every point of the layout path, ends included,
   * becomes an AbsoluteBendpoint. With no path the constraint is emptied, so no stale bends
   * remain.
   */
  public void applyRouterResults() {
    // set the position/size of the child figures repsective to the layed out
    // Ylayout graph
    StrutsTransition trans = (StrutsTransition) getModel();
    if(trans.getRoutingType().intValue() != StrutsTransition.AUTOMATIC_ROUTING) {
      return;
    }
    YPointPath path = trans.getSource().getConfigDiagram().graph
      .getPath(trans.edge);
    if(path != null) {
      List bends = new ArrayList();
      Iterator iter = path.iterator();
      while(iter.hasNext()) {
        YPoint point = (YPoint) iter.next();
        // The int cast truncates the layout's doubles, so 12.7 becomes 12.
        bends.add(new AbsoluteBendpoint((int) point.x, (int) point.y));
      }
      getConnectionFigure().setRoutingConstraint(bends);
    } else {
      getConnectionFigure().setRoutingConstraint(Collections.EMPTY_LIST);
    }
  }

  protected IFigure createFigure() {
    PolylineConnection conn = (PolylineConnection) super.createFigure();
    // The router stays unset here; the routing branches of propertyChange assign it later.
    conn.setConnectionRouter(null);
    conn.setTargetDecoration(new PolygonDecoration());
    conn.setForegroundColor(StrutsConstants.CONNECTION_COLOR);
    StrutsTransition trans = (StrutsTransition) getModel();

    // Add label, only if this link has a name.   
    String name = trans.getName();
    // if there is a input transition on the form, label the input link 
    boolean input = false;
    // A NullPointerException from getType is treated as not an input transition.
    try {
      input = trans.getType() == StrutsTransition.INPUT;
    } catch (NullPointerException e) {
      // the model may not actually have the element type loaded yet
      input = false;
    }

    // An input transition is labelled "input" even when it has a name. The MIDDLE locator keeps
    // the label at the polyline's midpoint as the bends change.
    if (name != null || input) {
      if(!input) {
        label = new Label(name);
      } else {
        label = new Label("input");
      }
      label.setBackgroundColor(LINK_LABEL_COLOR);
      label.setForegroundColor(ColorConstants.black);
      label.setOpaque(true);
      label.setFont(StrutsConstants.connectionFont);
      conn.add(label, new ConnectionLocator(conn, ConnectionLocator.MIDDLE));
    }
    conn.setLineWidth(StrutsConstants.CONNECTION_WIDTH);
    return conn;
  }

  /**
   * Looks up the graph nodes that the caller stored in the map for the source and target parts. A
   * self-loop gets no edge. Any other connection gets an Edge of weight 2, twice draw2d's default,
   * and the map records it under this part.
   */
  public void contributeToGraph(CompoundDirectedGraph graph, Map map) {
    // Get the graph source and target nodes
    Node source = (Node) map.get(getSource());
    Node target = (Node) map.get(getTarget());
    if(source.equals(target)) {
      // connection leads back to its own source node
      return;
    } else {
      // Create graph edge to represent this connection
      Edge e = new Edge(this, source, target);
      e.weight = 2;
      graph.edges.add(e);
      map.put(this, e);
    }
  }

  public void setSelected(int value) {
    super.setSelected(value);
    // Both primary and secondary selection count as selected.
    if(value != EditPart.SELECTED_NONE) {
      ((PolylineConnection) getFigure()).setLineWidth(
          StrutsConstants.CONNECTION_WIDTH + 1);
      getFigure().setForegroundColor(ColorConstants.red);
      StrutsTransition trans = (StrutsTransition) getModel();
      trans.getSource().highlight();
      trans.getTarget().highlight();
      if(trans.getRoutingType().intValue() == StrutsTransition.AUTOMATIC_ROUTING) {
        // Bendpoints must be seeded before the switch to manual, because the manual refresh
        // rebuilds the figure from the model list and would otherwise find it empty.
        addBendpointsIfRequired();
        trans.setPropertyValue("Routing", new Integer(StrutsTransition.MANUAL_ROUTING));
      }
    } else {
      ((PolylineConnection) getFigure()).setLineWidth(
          StrutsConstants.CONNECTION_WIDTH);
      getFigure().setForegroundColor(StrutsConstants.CONNECTION_COLOR);
      StrutsTransition trans = (StrutsTransition) getModel();
      trans.getSource().unhighlight();
      trans.getTarget().unhighlight();
      // Transitions the user has edited keep their manual routing after deselection.
      if(!trans.getTouched()) {
        // hasn't been changed by the user so still running auto-routing
        trans.resetRouting();
      }
    }
  }
}
