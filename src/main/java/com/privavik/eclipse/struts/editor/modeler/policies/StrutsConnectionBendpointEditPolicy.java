package com.privavik.eclipse.struts.editor.modeler.policies;

import com.privavik.eclipse.struts.editor.modeler.model.StrutsBendpoint;
import com.privavik.eclipse.struts.editor.modeler.model.StrutsTransition;
import com.privavik.eclipse.struts.editor.modeler.model.commands.StrutsBendpointCommand;
import com.privavik.eclipse.struts.editor.modeler.model.commands.StrutsMoveBendpointCommand;
import com.privavik.eclipse.struts.editor.modeler.ui.BendpointGridSnapCreationHandle;
import com.privavik.eclipse.struts.editor.modeler.ui.BendpointGridSnapMoveHandle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.draw2d.Bendpoint;
import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.BendpointEditPolicy;
import org.eclipse.gef.requests.BendpointRequest;

/**
 * Bendpoint policy of a manually routed transition: adds, moves and removes its user
 * bendpoints, with handles that snap to the grid. Each bendpoint is kept as its offsets from
 * the source and the target reference points.
 */
public class StrutsConnectionBendpointEditPolicy extends BendpointEditPolicy {

    /** Inserts a bendpoint at the request's index. */
    private static class CreateBendpointCommand extends StrutsBendpointCommand {
        public void execute() {
            StrutsBendpoint bendpoint = new StrutsBendpoint(getFirstRelDim(), getSecondRelDim());
            getTransition().insertBendpoint(getIndex(), bendpoint);
            super.execute();
        }

        public void undo() {
            getTransition().removeBendpoint(getIndex());
        }
    }

    /** Removes the bendpoint at the request's index. */
    private static class DeleteBendpointCommand extends StrutsBendpointCommand {
        private StrutsBendpoint removed;

        public void execute() {
            // The removed bendpoint is kept so undo puts the same object back at the same index.
            removed = (StrutsBendpoint) getTransition().getBendpoints().get(getIndex());
            getTransition().removeBendpoint(getIndex());
            super.execute();
        }

        public void undo() {
            getTransition().insertBendpoint(getIndex(), removed);
        }
    }

    protected Command getCreateBendpointCommand(BendpointRequest request) {
        return init(new CreateBendpointCommand(), request);
    }

    protected Command getMoveBendpointCommand(BendpointRequest request) {
        return init(new StrutsMoveBendpointCommand(), request);
    }

    protected Command getDeleteBendpointCommand(BendpointRequest request) {
        return init(new DeleteBendpointCommand(), request);
    }

    private Command init(StrutsBendpointCommand command, BendpointRequest request) {
        Connection conn = getConnection();
        // A copy, because translateToRelative changes the point in place and the request's own
        // location must stay as it is.
        Point p = request.getLocation().getCopy();
        conn.translateToRelative(p);
        Point ref1 = conn.getSourceAnchor().getReferencePoint();
        Point ref2 = conn.getTargetAnchor().getReferencePoint();
        // All three points are in the connection's coordinates, so the differences below compare
        // like with like.
        conn.translateToRelative(ref1);
        conn.translateToRelative(ref2);
        command.setLocation(p);
        // Each offset is the point minus a reference point. Example: p (100,50), source reference
        // (40,20) and target reference (160,80) give (60,30) and (-60,-30).
        command.setRelDims(p.getDifference(ref1), p.getDifference(ref2));
        command.setIndex(request.getIndex());
        // The request's source is the connection edit part, and its model must be a
        // StrutsTransition.
        command.setTransition((StrutsTransition) request.getSource().getModel());
        return command;
    }

    /**
     * A creation handle in the middle of every segment and a move handle on every user
     * bendpoint, both snapping to the grid.
     */
    protected List createSelectionHandles() {
        List handles = new ArrayList();
        ConnectionEditPart part = (ConnectionEditPart) getHost();
        PointList points = getConnection().getPoints();
        // A connection without user bendpoints gets an empty list, so each of its segments still
        // gets a creation handle.
        List bendpoints = (List) getConnection().getRoutingConstraint();
        if (bendpoints == null)
            bendpoints = Collections.EMPTY_LIST;
        int index = 0;
        // Segment i runs from point i to point i+1. The index counts the bendpoints matched so
        // far, and a creation handle inserts at that index. Example: points A, B, C with a
        // bendpoint at B give creation index 0, a move handle for bendpoint 0 on point 1, then
        // creation index 1.
        for (int i = 0; i < points.size() - 1; i++) {
            handles.add(new BendpointGridSnapCreationHandle(part, index, i));
            if (index < bendpoints.size()
                    && ((Bendpoint) bendpoints.get(index)).getLocation().equals(points.getPoint(i + 1))) {
                handles.add(new BendpointGridSnapMoveHandle(part, index, i + 1));
                index++;
            }
        }
        return handles;
    }
}
