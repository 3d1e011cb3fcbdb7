package com.privavik.eclipse.struts.editor.modeler.ui;

import com.privavik.eclipse.struts.editor.modeler.model.StrutsTransition;

import java.util.Map;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.tools.SelectEditPartTracker;

/**
 * Class <code>StrutsConnectionTracker</code> selects a transition together
 * with the edit parts of its source and target.
 */
public class StrutsConnectionTracker extends SelectEditPartTracker {

    private StrutsTransition trans;

    /**
     * Constructs a SelectTracker with the given editpart as its source.
     * 
     * @param owner
     *            the <code>owner</code>
     * @param trans
     *            the transition whose ends are selected as well
     */
    public StrutsConnectionTracker(EditPart owner, StrutsTransition trans) {
        super(owner);
        this.trans = trans;
    }

    /**
     * Appends the edit parts of the transition's source and target and then
     * the source edit part to the selection.
     */
    protected void performSelection() {
        // The clicked connection is selected first, so the ends are added after it.
        super.performSelection();
        final EditPartViewer viewer = getCurrentViewer();
        final Map registry = viewer.getEditPartRegistry();
        // Edit parts are found through the registry by model object. A model end not in the
        // registry gives null here.
        viewer.appendSelection((EditPart) registry.get(trans.getSource()));
        viewer.appendSelection((EditPart) registry.get(trans.getTarget()));
        // The source edit part is appended last so it ends up as the primary selection.
        viewer.appendSelection(getSourceEditPart());
    }

}
