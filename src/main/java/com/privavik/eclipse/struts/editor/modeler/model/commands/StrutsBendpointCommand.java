package com.privavik.eclipse.struts.editor.modeler.model.commands;

import com.privavik.eclipse.struts.editor.modeler.model.StrutsTransition;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.commands.Command;

/**
 * Base command for editing the bendpoints of a transition.
 */
public class StrutsBendpointCommand extends Command {
	
	/**
	 * d1 and d2 are set only together, through setRelDims.
	 */
	private Dimension d1;

	private Dimension d2;
	
	/** Location of the bendpoint. */
	protected Point location;
	
	/** Bendpoint index. */
	protected int index;
	
	/** Transition being edited. */
	private StrutsTransition trans;
	
	/**
	 * Returns the d1.
	 * @return Dimension
	 */
	protected Dimension getFirstRelDim() {
		return d1;
	}

	/**
	 * Returns the d2.
	 * @return Dimension
	 */
	protected Dimension getSecondRelDim() {
		return d2;
	}

	/**
	 * Returns the location.
	 * @return Point
	 */
	protected Point getLocation() {
		return location;
	}

	/**
	 * Sets the location.
	 * @param location The location to set
	 */
	public void setLocation(Point location) {
		this.location = location;
	}

	/**
	 * Sets the d1 and d2.
	 * @param d1 The first relative Dimension
	 * @param d2 The second relative Dimension
	 */
	public void setRelDims(Dimension d1, Dimension d2) {
		this.d1 = d1;
		this.d2 = d2;
	}

	/**
	 * Returns the index.
	 * @return int
	 */
	protected int getIndex() {
		return index;
	}

	/**
	 * Sets the index.
	 * @param index The index to set
	 */
	public void setIndex(int index) {
		// The index is not checked against the transition's bendpoints.
		this.index = index;
	}

	/**
	 * Sets the transition.
	 * @param trans The transition to set
	 */
	public void setTransition(StrutsTransition trans) {
		this.trans = trans;
	}

	/**
	 * Gets the transition.
	 * @return StrutsTransition
	 */
	protected StrutsTransition getTransition() {
		return trans;
	}

	/**
	 * @see org.eclipse.gef.commands.Command#execute()
	 */
	public void execute() {
		// Only flags the transition as touched. The location, index and relative dimensions are
		// read by subclasses through the protected getters.
		getTransition().setTouched(true);
	}

}
