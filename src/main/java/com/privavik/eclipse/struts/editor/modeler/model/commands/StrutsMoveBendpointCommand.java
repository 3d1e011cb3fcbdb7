/*
 * Swaps the bendpoint at this command's index on its transition for a new one built from the two
 * relative dimensions. It keeps the replaced bendpoint so undo can put it back.
 */
package com.privavik.eclipse.struts.editor.modeler.model.commands;

import com.privavik.eclipse.struts.editor.modeler.model.StrutsBendpoint;

public class StrutsMoveBendpointCommand extends StrutsBendpointCommand {

	private StrutsBendpoint oldBendpoint;
	
    public void execute() {
        StrutsBendpoint sbp = new StrutsBendpoint();
        sbp.setRelDims(this.getFirstRelDim(), getSecondRelDim());
        // The old bendpoint must be read before setBendpoint overwrites that slot, because undo
        // restores exactly this object.
        oldBendpoint =
        	(StrutsBendpoint)getTransition().getBendpoints().get(getIndex());
        getTransition().setBendpoint(getIndex(), sbp);
        super.execute();
    }
    
    public void undo() {
    	// Undo depends on execute having run first, since oldBendpoint is only assigned there.
    	super.undo();
    	getTransition().setBendpoint(getIndex(), oldBendpoint);
    }
}
