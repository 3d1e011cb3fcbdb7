/*
 * Base edit part for diagram nodes. It listens to its StrutsActivity model and refreshes children
 * or connections when the model reports a change, then revalidates the whole diagram. It takes
 * part in automatic layout in two ways: contributeEdgesToGraph adds edges to a
 * CompoundDirectedGraph, and applyGraphResults copies the computed node back into the figure, the
 * parent's layout constraint and the model. Connections always attach through a chopbox anchor on
 * this part's figure.
 */
package com.privavik.eclipse.struts.editor.modeler.parts;

import com.privavik.eclipse.struts.editor.modeler.model.StrutsActivity;
import com.privavik.eclipse.struts.editor.modeler.model.StrutsDetails;
import com.privavik.eclipse.struts.editor.modeler.model.StrutsLabel;
import com.privavik.eclipse.struts.editor.modeler.policies.EntityHighlightEditPolicy;
import com.privavik.eclipse.struts.editor.modeler.policies.StrutsActivityNodeEditPolicy;
import com.privavik.eclipse.struts.editor.modeler.policies.StrutsConfigDiagramComponentEditPolicy;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.graph.CompoundDirectedGraph;
import org.eclipse.draw2d.graph.Node;
import org.eclipse.draw2d.graph.Subgraph;
import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.NodeEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;

public abstract class StrutsActivityEditPart extends AbstractGraphicalEditPart
        implements PropertyChangeListener, NodeEditPart {

    /**
     * The listener is added only after the superclass has activated, and it is removed again in
     * deactivate so a disposed part stops receiving model events.
     */
    public void activate() {
        super.activate();
        ((StrutsActivity) getModel()).addPropertyChangeListener(this);
    }

    public void deactivate() {
        super.deactivate();
        ((StrutsActivity) getModel()).removePropertyChangeListener(this);
    }

    protected void createEditPolicies() {
        installEditPolicy(EditPolicy.GRAPHICAL_NODE_ROLE,
                new StrutsActivityNodeEditPolicy());
        installEditPolicy(EditPolicy.COMPONENT_ROLE,
                new StrutsConfigDiagramComponentEditPolicy());
        installEditPolicy(EditPolicy.SELECTION_FEEDBACK_ROLE,
                new EntityHighlightEditPolicy());
    }

    /**
     * Listener method triggered when a property of the model changes,
     * particularly output connections and input connections
     */
    public void propertyChange(PropertyChangeEvent event) {
        // After any event, including names not matched below, the viewer's contents figure is
        // revalidated so the whole diagram lays out again.
        String prop = event.getPropertyName();
        if ("Children".equals(prop)) {
            refreshChildren();
        } else if ("inputs".equals(prop)) {
            refreshTargetConnections();
        } else if ("outputs".equals(prop)) {
            refreshSourceConnections();
        }
        ((GraphicalEditPart)getViewer().getContents()).getFigure().revalidate();
    }

    /**
     * Assumes the label part is child 0 and the details part is child 1.
     */
    protected void refreshChildrenVisuals(PropertyChangeEvent event) {
        StrutsLabel label = (StrutsLabel) children.get(0);
        StrutsDetails details = (StrutsDetails) children.get(1);
    }

    /**
     * Looks up this part's node in the layout map filled during graph contribution; a missing
     * entry makes n null.
     */
    protected void applyGraphResults(CompoundDirectedGraph graph, Map map) {
        Node n = (Node)map.get(this);
        // Dimension takes width first, so the node's height becomes the width and its width the
        // height; the location likewise takes y as x. For example, a node at x=10, y=40 with width
        // 100 and height 30 gives bounds (40, 10, 30, 100).
        Dimension dim = new Dimension(n.height, n.width);
        Point loc = new Point(n.y, n.x);
        Rectangle constraints = new Rectangle(loc, dim);
        // The same rectangle goes to the figure, to the parent's layout constraint and to the
        // model, so a later layout pass and the saved model agree with what is shown.
        getFigure().setBounds(constraints);
        ((StrutsConfigDiagramEditPart)getParent()).getFigure().getLayoutManager()
            .setConstraint(getFigure(), constraints);
        StrutsActivity activity = (StrutsActivity)getModel();
        activity.setBounds(loc, dim);
        
    }

    /**
     * Each outgoing transition adds its own edge, so every connection is contributed once, from
     * its source end. The method then recurses into child activity parts.
     */
    public void contributeEdgesToGraph(CompoundDirectedGraph graph, Map map) {
        for (Iterator iter = getSourceConnections().iterator(); iter.hasNext();) {
            StrutsTransitionEditPart part = (StrutsTransitionEditPart)iter.next();
            part.contributeToGraph(graph, map);
        }
        // Every child is cast to StrutsActivityEditPart, so nested children must be activity
        // parts.
        Iterator childIter = getChildren().iterator();
        while (childIter.hasNext()) {
            StrutsActivityEditPart child = (StrutsActivityEditPart)childIter.next();
            child.contributeEdgesToGraph(graph, map);
        }
    }

    public abstract void contributeNodesToGraph(CompoundDirectedGraph graph, Subgraph s, Map map);

    /**
     * GEF builds the source and target connection parts from these two model lists when
     * connections are refreshed.
     */
    protected List getModelSourceConnections() {
        return ((StrutsActivity) getModel()).getOutgoingTransitions();
    }

    protected List getModelTargetConnections() {
        return ((StrutsActivity) getModel()).getIncomingTransitions();
    }

    abstract int getAnchorOffset();

    /**
     * All four anchor methods ignore their argument and return a fresh chopbox anchor on this
     * part's figure.
     */
    public ConnectionAnchor getSourceConnectionAnchor(ConnectionEditPart connection) {
        return new StrutsChopboxAnchor(getFigure());
    }
    
    public ConnectionAnchor getTargetConnectionAnchor(ConnectionEditPart connection) {
        return new StrutsChopboxAnchor(getFigure());
    }

    public ConnectionAnchor getSourceConnectionAnchor(Request request) {
        return new StrutsChopboxAnchor(getFigure());
    }

    public ConnectionAnchor getTargetConnectionAnchor(Request request) {
        return new StrutsChopboxAnchor(getFigure());
    }

    protected void setFigure(IFigure figure) {
    	// The figure's size is zeroed before it is installed, so it starts with no size until a
    	// layout gives it bounds.
    	figure.getBounds().setSize(0,0);
        super.setFigure(figure);
    }

}
