/*
 * Moves and resizes one activity, recording its old bounds when the new ones are given so undo can
 * return to them. setPart must come first because the setters read the activity's current location
 * and size.
 */
package com.privavik.eclipse.struts.editor.modeler.model.commands;

import com.privavik.eclipse.struts.editor.modeler.model.StrutsActivity;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.commands.Command;

public class SetConstraintCommand extends Command {
	
	private Point newLoc;
	private Point oldLoc;
	private Dimension newDim;
	private Dimension oldDim;
	private StrutsActivity activity;
	
	public void setPart(StrutsActivity activity) {
		this.activity = activity;
	}
	
	public void setLocation(Rectangle r) {
		setLocation(r.getLocation());
		setSize(r.getSize());
	}
	
	public void setLocation(Point loc) {
		oldLoc = activity.getLocation();
		newLoc = loc;
	}
	
	public void setSize(Dimension dim) {
		oldDim = activity.getSize();
		newDim = dim;
	}
	
	@Override
	public void execute() {
		// The activity is selected before its bounds change, in both execute and undo.
		activity.getConfigDiagram().selectNode(activity);
		activity.setBounds(new Rectangle(newLoc, newDim));
	}

	@Override
	public void undo() {
		activity.getConfigDiagram().selectNode(activity);
		activity.setBounds(oldLoc, oldDim);
	}
}
