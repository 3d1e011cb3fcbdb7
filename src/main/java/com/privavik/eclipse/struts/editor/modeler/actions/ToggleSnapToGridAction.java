/*
 * Exposes a check-box action that flips a boolean snap-to-grid property on a GEF graphical viewer;
 * the checked state is read back from that property each time rather than being stored in the
 * action.
 */
package com.privavik.eclipse.struts.editor.modeler.actions;

import com.privavik.eclipse.struts.Messages;

import org.eclipse.gef.GraphicalViewer;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;

/**
 * Toggles the snap to grid property.
 */
public class ToggleSnapToGridAction extends Action {

    public static final String ID = "com.privavik.eclipse.struts.snap_to_grid"; //$NON-NLS-1$

    public static final String SNAPTOGRID = Messages.ToggleSnapToGridAction_text_snap_to_grid;

    private GraphicalViewer diagramViewer;

    public ToggleSnapToGridAction(GraphicalViewer diagramViewer) {
        super(SNAPTOGRID, IAction.AS_CHECK_BOX);
        this.diagramViewer = diagramViewer;
        setToolTipText(SNAPTOGRID);
        setId(ID);
        setActionDefinitionId(ID);
        setChecked(isChecked());
    }

    public boolean isChecked() {
        // The property is keyed by the localized label SNAPTOGRID, not by ID, and an unset
        // property counts as off.
        Boolean val = (Boolean) diagramViewer.getProperty(SNAPTOGRID);
        if (val != null)
            return val.booleanValue();
        return false;
    }

    public void run() {
        diagramViewer.setProperty(SNAPTOGRID, new Boolean(!isChecked()));
    }
}
