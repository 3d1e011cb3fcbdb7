/*
 * One row of a detail view: a bold "property:" label followed by a multi-line label holding the
 * value, laid out side by side. The figure keeps both strings so compare can match a row against a
 * property and value pair.
 */
package com.privavik.eclipse.struts.editor.modeler.parts;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.ToolbarLayout;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Display;

public class StrutsLineDetailFigure extends Figure {

	private String property;
	private String value;
	/**
	 * One static font is shared by all rows and created once, when the class loads.
	 */
	private static Font boldFont = new Font(Display.getDefault(), "Trebuchet MS", 8, SWT.BOLD);
			
	public StrutsLineDetailFigure(String property, String value) {
		this.property = property;
		this.value = value;
		Label pLabel = new Label(property+":");
		pLabel.setFont(boldFont);
		StrutsMultiLineLabelFigure vLabel = new StrutsMultiLineLabelFigure();
		vLabel.setText(value);
		// A horizontal ToolbarLayout puts the property label and the value side by side, and
		// stretching the minor axis makes both the same height.
		ToolbarLayout tLayout = new ToolbarLayout(true);
		tLayout.setStretchMinorAxis(true);
		setLayoutManager(tLayout);
		add(pLabel);
		add(vLabel);
	}
	
	/**
	 * Matches only when both strings are equal; a null property stored in the figure throws
	 * NullPointerException.
	 */
	public boolean compare(String property, String value) {
		if (this.property.equals(property) && this.value.equals(value)) {
			return true;
		}
		return false;
	}
	
}
