/*
 * Creates StrutsActivity objects for GEF creation requests, stamping each with the node type fixed
 * at construction; the class passed in must be StrutsActivity or a subclass, or the cast in
 * getNewObject fails.
 */
package com.privavik.eclipse.struts.editor.modeler.core;

import com.privavik.eclipse.struts.editor.modeler.model.StrutsActivity;

import org.eclipse.gef.requests.SimpleFactory;

public class StrutsCreationFactory extends SimpleFactory {
    
    private int nodeType;
    
    public StrutsCreationFactory(Class aClass, int nodeType) {
        super(aClass);
        this.nodeType = nodeType;
    }
    
    public Object getNewObject() {
        StrutsActivity activity = (StrutsActivity) super.getNewObject();
        activity.setNodeType(nodeType);
        
        return activity;
    }

}
