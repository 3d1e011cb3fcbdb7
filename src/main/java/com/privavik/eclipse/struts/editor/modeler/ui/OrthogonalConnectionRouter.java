package com.privavik.eclipse.struts.editor.modeler.ui;

import com.privavik.eclipse.struts.editor.modeler.model.StrutsTransition;
import com.privavik.eclipse.struts.editor.modeler.parts.StrutsConfigDiagramEditPart;
import com.privavik.eclipse.struts.editor.modeler.model.StrutsConfigDiagram;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.AbstractRouter;
import org.eclipse.draw2d.Bendpoint;
import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.gef.EditPart;

/**
 * Router of the automatically routed transitions: a connection follows the path the diagram's
 * edge router computed, which its edit part hands over as its constraint (a list of bendpoints
 * from the source point to the target point, in diagram coordinates). A connection without one
 * is drawn straight between its anchors and its edge is marked for the next routing pass.
 */
public class OrthogonalConnectionRouter extends AbstractRouter {

    /**
     * One path per connection; remove drops the entry of a connection that leaves this router.
     */
    private final Map constraints = new HashMap();

    private final StrutsConfigDiagramEditPart diagramPart;

    public OrthogonalConnectionRouter(StrutsConfigDiagramEditPart diagramPart) {
        this.diagramPart = diagramPart;
    }

    public Object getConstraint(Connection connection) {
        return constraints.get(connection);
    }

    public void setConstraint(Connection connection, Object constraint) {
        constraints.put(connection, constraint);
    }

    public void remove(Connection connection) {
        constraints.remove(connection);
    }

    public void route(Connection conn) {
        PointList points = conn.getPoints();
        // The connection's own point list is emptied and refilled on every route.
        points.removeAllPoints();
        List path = (List) getConstraint(conn);
        // A path needs a start and an end point; a shorter path is drawn straight, like a missing
        // one.
        if (path != null && path.size() >= 2) {
            for (int i = 0; i < path.size(); i++) {
                points.addPoint(((Bendpoint) path.get(i)).getLocation());
            }
        } else {
            Point start = getStartPoint(conn);
            Point end = getEndPoint(conn);
            // The anchor points are absolute, so they are brought into the connection's
            // coordinates first.
            conn.translateToRelative(start);
            conn.translateToRelative(end);
            points.addPoint(start);
            points.addPoint(end);
            // A marked edge gets a path in the next routing pass, and that path replaces the
            // straight line.
            markForRouting(conn);
        }
        conn.setPoints(points);
    }

    private void markForRouting(Connection conn) {
        // The figure is mapped back to its edit part; only a transition whose edge is still in the
        // diagram's graph is marked.
        EditPart part = (EditPart) diagramPart.getViewer().getVisualPartMap().get(conn);
        if (part != null && part.getModel() instanceof StrutsTransition) {
            StrutsTransition transition = (StrutsTransition) part.getModel();
            StrutsConfigDiagram diagram = (StrutsConfigDiagram) diagramPart.getModel();
            if (transition.edge != null && diagram.graph.contains(transition.edge))
                diagram.edgeMap.setBool(transition.edge, true);
        }
    }
}
