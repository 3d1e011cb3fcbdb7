/*
 * Shows "property:value" text as a vertical stack of line figures, one per line of text.
 */
package com.privavik.eclipse.struts.editor.modeler.parts;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FlowLayout;

public class StrutsDetailFigure extends Figure {

	private String text;
	
	public StrutsDetailFigure() {
		FlowLayout tLayout = new FlowLayout(false);
		tLayout.setStretchMinorAxis(true);
		setLayoutManager(tLayout);
	}
	
	public String getText() {
		return text;
	}
	
	public void setText(String newText) {
		text = newText;
		removeAll();
		// Each line needs at least one colon. For example, "Path:/login" gives the property "Path"
		// and the value "/login", and any text after a second colon is dropped.
		String[] newLines = newText.split("\n");
		for (int i =0; i < newLines.length; i++) {
			String[] pValues = newLines[i].split(":");
			StrutsLineDetailFigure lineFigure = new 
				StrutsLineDetailFigure(pValues[0], pValues[1]);
			add(lineFigure);
		}
	}
	
}
