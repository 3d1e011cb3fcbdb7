package com.privavik.eclipse.struts.editor.modeler.parts;

import com.privavik.eclipse.struts.editor.modeler.model.StrutsStructuredActivity;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.graph.CompoundDirectedGraph;
import org.eclipse.draw2d.graph.Subgraph;

/**
 * Edit part of an activity that holds other activities; its children are the activities of its
 * model.
 */
public abstract class StrutsStructuredActivityEditPart extends StrutsActivityEditPart {

    /**
     * The model's children become child edit parts, one per child activity.
     */
    protected List getModelChildren() {
        return ((StrutsStructuredActivity) getModel()).getChildren();
    }

    /** Connections end on the children, never on the container itself. */
    int getAnchorOffset() {
        return 0;
    }

    /** The container adds the nodes of its children to the graph. */
    public void contributeNodesToGraph(CompoundDirectedGraph graph, Subgraph s, Map map) {
        // The container adds no node of its own: each child adds its nodes to the same subgraph s
        // and map.
        for (Iterator iter = getChildren().iterator(); iter.hasNext();) {
            ((StrutsActivityEditPart) iter.next()).contributeNodesToGraph(graph, s, map);
        }
    }
}
