/*
 * Holds a back-reference to the StrutsActivity it details, set at construction.
 */
package com.privavik.eclipse.struts.editor.modeler.model;

public class StrutsDetails extends StrutsFlowElement {

    private StrutsActivity parent;
    
    public StrutsDetails(StrutsActivity parent) {
        this.parent = parent;
    }
    
    public StrutsActivity getParent() {
        return parent;
    }
}
