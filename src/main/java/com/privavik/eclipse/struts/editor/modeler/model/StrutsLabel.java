/*
 * A flow element that only records the activity it belongs to, fixed at construction.
 */
package com.privavik.eclipse.struts.editor.modeler.model;

public class StrutsLabel extends StrutsFlowElement {

    private StrutsActivity parent;

    public StrutsLabel(StrutsActivity parent) {
        this.parent = parent;
    }

    public StrutsActivity getParent() {
        return parent;
    }
}
