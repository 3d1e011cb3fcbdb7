package com.privavik.eclipse.struts.editor.modeler.model;

import org.eclipse.draw2d.geometry.Dimension;

/**
 * A user bendpoint of a transition, kept as its offsets from the source and the target end (as
 * a draw2d RelativeBendpoint takes them).
 */
public class StrutsBendpoint {

	private Dimension firstRelDim = new Dimension();
	private Dimension secondRelDim = new Dimension();

	public StrutsBendpoint() {
	}

	public StrutsBendpoint(Dimension firstRelDim, Dimension secondRelDim) {
		setRelDims(firstRelDim, secondRelDim);
	}

	public Dimension getFirstRelDim() {
		return firstRelDim;
	}

	public Dimension getSecondRelDim() {
		return secondRelDim;
	}

	public void setRelDims(Dimension firstRelDim, Dimension secondRelDim) {
		// The given dimensions are stored as they are, not copied, so later changes by the caller
		// move the bendpoint.
		this.firstRelDim = firstRelDim;
		this.secondRelDim = secondRelDim;
	}
}
