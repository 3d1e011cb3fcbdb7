/*
 * Shows the parent activity's title and icon as an opaque, bordered label whose background colour
 * depends on the node type. It listens to the parent activity model rather than its own
 * StrutsLabel model and updates the icon, text, font or colour on matching property events.
 */
package com.privavik.eclipse.struts.editor.modeler.parts;

import com.privavik.eclipse.struts.editor.modeler.core.StrutsConstants;
import com.privavik.eclipse.struts.editor.modeler.model.StrutsActivity;
import com.privavik.eclipse.struts.editor.modeler.model.StrutsLabel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.swt.graphics.Color;

public class StrutsLabelEditPart extends AbstractGraphicalEditPart implements PropertyChangeListener {
	protected StrutsActivity parentModel;
	private Label label;

	/**
	 * The isActive checks make repeated activate or deactivate calls harmless, so the listener is
	 * never added or removed twice.
	 */
	public void activate() {
		if (isActive())
			return;
		super.activate();
		parentModel.addPropertyChangeListener(this);
	}

	public void deactivate() {
		if (!isActive())
			return;
		super.deactivate();
		parentModel.removePropertyChangeListener(this);
	}

	/**
	 * @see org.eclipse.gef.editparts.AbstractGraphicalEditPart#createFigure()
	 */
	protected IFigure createFigure() {
		// parentModel is assigned here, and activate adds a listener to it, so this method must
		// run before activation.
		parentModel = ((StrutsLabel)getModel()).getParent();
		Label figure = new Label(parentModel.getTitle());
		figure.setIcon(parentModel.getIcon());
		figure.setLabelAlignment(PositionConstants.LEFT);
		figure.setTextPlacement(PositionConstants.EAST);
		figure.setIconAlignment(PositionConstants.CENTER);
		figure.setBorder(new LineBorder(1));
		figure.setFont(StrutsConstants.titleFont);
		figure.setBackgroundColor(getColor());
		figure.setOpaque(true);
		return figure;
	}

	public boolean isSelectable() {
		return false;
	}

	protected void createEditPolicies() {
	}

	/**
	 * Receives notification that some property of the parent model has changed
	 * and updates the label's icon, text, font or color accordingly.
	 * 
	 * @param event
	 *            The property change event.
	 */
	public void propertyChange(PropertyChangeEvent event) {
		String prop = event.getPropertyName();
		// Only "Path" refreshes the title text; other property names that may affect the title are
		// not handled here.
		if (prop.equals("nodeType"))
			((Label)getFigure()).setIcon(parentModel.getIcon());
		else if (prop.equals("Path")) {
			((Label)getFigure()).setText(parentModel.getTitle());
		} else if (prop.equals("Title Font")) {
			// Reads the shared StrutsConstants.titleFont instead of the event's new value, so that
			// field must already hold the new font when the event fires.
			getFigure().setFont(StrutsConstants.titleFont);
			getFigure().repaint();
		} else if (prop.equals("NodeColor")) {
			getFigure().setBackgroundColor(getColor());
		}
	}

	/**
	 * Picks the background colour from the parent's node type, and any unlisted type gets the page
	 * colour. Action and action-forward nodes that are missing from the source turn light grey
	 * instead of their usual colour.
	 */
	private Color getColor() {
		int type = ((StrutsLabel)getModel()).getParent().getNodeType();
		switch (type) {
		case StrutsConstants.HTML_NODE:
			return StrutsConstants.HTML_LABEL_COLOR;
		case StrutsConstants.JSP_NODE:
			return StrutsConstants.JSP_LABEL_COLOR;
		case StrutsConstants.XML_NODE:
			return StrutsConstants.XML_LABEL_COLOR;
		case StrutsConstants.ACTION_NODE:
			if (((StrutsLabel)getModel()).getParent().getMissingFromSource()) return ColorConstants.lightGray;
			return StrutsConstants.ACTION_LABEL_COLOR;
		case StrutsConstants.ACTION_FORWARD_NODE:
			if (((StrutsLabel)getModel()).getParent().getMissingFromSource()) return ColorConstants.lightGray;
			return StrutsConstants.ACTION_FORWARD_LABEL_COLOR;
		case StrutsConstants.GLOBAL_NODE:
			return StrutsConstants.GLOBAL_LABEL_COLOR;
		default:
			return StrutsConstants.PAGE_LABEL_COLOR;
		}
	}

}
