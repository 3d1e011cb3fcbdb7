/*
 * Carries a dropped file path and the drop point as a GEF request identified by ID.
 */
package com.privavik.eclipse.struts.editor.modeler.model.commands;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.Request;

public class StrutsFileRequest extends Request {
	
	public final static String ID = "Struts File Request"; //$NON-NLS-1$

	
	private String filePath;
	private Point location;

	public StrutsFileRequest() {
		super(ID);
	}
	
	public void setData(String file) {
		this.filePath = file;
	}

	public void setLocation(Point point) {
		this.location = point;
	}
	
	/**
	 * setLocation must be called before getX or getY.
	 */
	public int getX() {
		return location.x;
	}

	public int getY() {
		return location.y;
	}
	
	public String getFilePath() {
		return filePath;
	}
	
}
