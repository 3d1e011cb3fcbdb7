/*
 * An activity that keeps an ordered list of child activities and keeps the diagram's layout graph
 * in step with it. Adding a child puts the child's node back into the graph if it is missing, and
 * removing a child takes the node out. Both then fire a "Children" structure change carrying that
 * child.
 */
package com.privavik.eclipse.struts.editor.modeler.model;

import java.util.ArrayList;
import java.util.List;

import y.layout.DefaultLayoutGraph;

public class StrutsStructuredActivity extends StrutsActivity {

    protected List children = new ArrayList();

    public void addChild(StrutsActivity child, int i) {
        // A negative index appends at the end; a non-negative one inserts at that position and
        // shifts later children along.
        if (i >= 0)
            children.add(i, child);
        else
            children.add(child);
        DefaultLayoutGraph graph = child.getConfigDiagram().graph;
        if (!graph.contains(child.node)) {
            graph.reInsertNode(child.node);
        }

        fireStructureChange("Children", child);
    }

    public void addChild(StrutsActivity child) {
        this.addChild(child, -1);
    }

    public void removeChild(StrutsActivity child) {
        children.remove(child);
        DefaultLayoutGraph graph = child.getConfigDiagram().graph;
        if (graph.contains(child.node)) {
            graph.removeNode(child.node);
        }
        
        fireStructureChange("Children", child);
    }

    /**
     * Returns the live list, so edits made through it skip the graph update and the change event.
     */
    public List getChildren() {
        return children;
    }
}
