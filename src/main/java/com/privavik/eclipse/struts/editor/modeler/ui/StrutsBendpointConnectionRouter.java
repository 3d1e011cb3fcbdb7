package com.privavik.eclipse.struts.editor.modeler.ui;

import com.privavik.eclipse.struts.editor.modeler.model.StrutsBendpoint;
import com.privavik.eclipse.struts.editor.modeler.model.StrutsTransition;
import com.privavik.eclipse.struts.editor.modeler.parts.StrutsTransitionEditPart;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.BendpointConnectionRouter;
import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.RelativeBendpoint;

/**
 * Router of a manually routed transition: the connection runs through the user's bendpoints. A
 * connection that has not been given its bendpoints yet takes them from the transition.
 */
public class StrutsBendpointConnectionRouter extends BendpointConnectionRouter {

    private final StrutsTransitionEditPart part;

    public StrutsBendpointConnectionRouter(StrutsTransitionEditPart part) {
        this.part = part;
    }

    public void route(Connection conn) {
        // Bendpoints are built from the model only while the connection has no constraint; after
        // that, later routes reuse the list set here.
        if (getConstraint(conn) == null) {
            List model = ((StrutsTransition) part.getModel()).getBendpoints();
            List bendpoints = new ArrayList();
            for (int i = 0; i < model.size(); i++) {
                StrutsBendpoint sbp = (StrutsBendpoint) model.get(i);
                RelativeBendpoint rbp = new RelativeBendpoint(conn);
                rbp.setRelativeDimensions(sbp.getFirstRelDim(), sbp.getSecondRelDim());
                // Weights are spread evenly, so earlier bendpoints follow the source more.
                // Example: 3 bendpoints get 0.25, 0.5 and 0.75.
                rbp.setWeight((i + 1) / ((float) model.size() + 1));
                bendpoints.add(rbp);
            }
            setConstraint(conn, bendpoints);
        }
        super.route(conn);
    }
}
