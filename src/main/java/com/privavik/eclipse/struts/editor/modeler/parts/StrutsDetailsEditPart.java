/*
 * Shows the parent activity's detail string as a small multi-line label and refreshes it when the
 * parent's name, path, type or node type changes, or when the detail font changes.
 */
package com.privavik.eclipse.struts.editor.modeler.parts;

import com.privavik.eclipse.struts.editor.modeler.core.StrutsConstants;
import com.privavik.eclipse.struts.editor.modeler.model.StrutsDetails;

import java.beans.PropertyChangeEvent;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.swt.graphics.Font;

public class StrutsDetailsEditPart extends StrutsLabelEditPart {
    
    /**
     * @see org.eclipse.gef.editparts.AbstractGraphicalEditPart#createFigure()
     */
    protected IFigure createFigure() {
        // parentModel is set here, and the inherited activate registers a listener on it, so the
        // figure must exist before the part is activated.
        parentModel = ((StrutsDetails)getModel()).getParent();
        StrutsMultiLineLabelFigure figure = new StrutsMultiLineLabelFigure();
        figure.setFont(StrutsConstants.detailFont);
        figure.setBorder(new MarginBorder(5));
        figure.setText(parentModel.getDetailString());
        return figure;
    }
    
    /**
     * Receives notification that some property of the parent model has changed
     * and updates the detail text or font accordingly.
     * 
     * @param event
     *            The property change event.
     */
    public void propertyChange(PropertyChangeEvent event) {
        String prop = event.getPropertyName();
        
        if (prop.equals("Name") || prop.equals("Path") || prop.equals("Type")
                || prop.equals("nodeType")) {
            ((StrutsMultiLineLabelFigure)getFigure()).setText(parentModel.getDetailString() + "\n");
        } else if (prop.equals("Detail Font")) {
            // The new font is taken from the event value, not from StrutsConstants.
            getFigure().setFont((Font)event.getNewValue());
            getFigure().repaint();
        }
    }
    
}
