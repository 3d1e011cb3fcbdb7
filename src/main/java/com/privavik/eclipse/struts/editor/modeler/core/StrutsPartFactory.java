/*
 * Maps each diagram model object to a new GEF edit part: the graphical viewer hands createEditPart
 * a model, an instanceof chain picks the matching part class, and the part is bound to that model
 * before it is returned.
 */
package com.privavik.eclipse.struts.editor.modeler.core;

import com.privavik.eclipse.struts.editor.modeler.model.StrutsActivity;
import com.privavik.eclipse.struts.editor.modeler.model.StrutsConfigDiagram;
import com.privavik.eclipse.struts.editor.modeler.model.StrutsDetails;
import com.privavik.eclipse.struts.editor.modeler.model.StrutsLabel;
import com.privavik.eclipse.struts.editor.modeler.model.StrutsTransition;
import com.privavik.eclipse.struts.editor.modeler.parts.StrutsConfigDiagramEditPart;
import com.privavik.eclipse.struts.editor.modeler.parts.StrutsDetailsEditPart;
import com.privavik.eclipse.struts.editor.modeler.parts.StrutsLabelEditPart;
import com.privavik.eclipse.struts.editor.modeler.parts.StrutsResizableNodeEditPart;
import com.privavik.eclipse.struts.editor.modeler.parts.StrutsTransitionEditPart;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;

public class StrutsPartFactory implements EditPartFactory
{
	public EditPart createEditPart(EditPart context, Object model)
	{
		EditPart part = null;

		// The checks run in order and the first match wins, so StrutsActivity models get the
		// resizable node part and StrutsTransition models get the transition part.
		if (model instanceof StrutsConfigDiagram)
		{
			part = new StrutsConfigDiagramEditPart();
		} 
		else if (model instanceof StrutsTransition)
		{
			part = new StrutsTransitionEditPart();
		} 
		else if (model instanceof StrutsActivity)
		{
			part = new StrutsResizableNodeEditPart();
		}
		else if (model instanceof StrutsLabel)
		{
			part = new StrutsLabelEditPart();
		}
		else if (model instanceof StrutsDetails)
		{
			part = new StrutsDetailsEditPart();
		}

		// Binding the model here is what lets parts read it back through getModel(), which the
		// layout manager relies on when it casts diagramPart.getModel() to StrutsConfigDiagram.
		part.setModel(model);
		return part;
	}
}
