package com.privavik.eclipse.struts.editor.modeler.policies;

import com.privavik.eclipse.struts.Messages;
import com.privavik.eclipse.struts.editor.modeler.model.StrutsActivity;
import com.privavik.eclipse.struts.editor.modeler.model.StrutsConfigDiagram;
import com.privavik.eclipse.struts.editor.modeler.model.commands.ActivityCreationCommand;
import com.privavik.eclipse.struts.editor.modeler.model.commands.SetConstraintCommand;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.XYLayoutEditPolicy;
import org.eclipse.gef.requests.CreateRequest;

/**
 * Layout policy of the diagram: moving or resizing a node sets its bounds, a palette tool
 * creates a node where it is clicked.
 */
public class StrutsConfigDiagramLayoutEditPolicy extends XYLayoutEditPolicy {

    protected Command createChangeConstraintCommand(EditPart child, Object constraint) {
        // Only activities carry bounds; a null command makes moving or resizing any other child
        // impossible.
        if (!(child.getModel() instanceof StrutsActivity))
            return null;
        SetConstraintCommand command = new SetConstraintCommand();
        command.setPart((StrutsActivity) child.getModel());
        command.setLocation((Rectangle) constraint);
        return command;
    }

    protected Command getCreateCommand(CreateRequest request) {
        Object newObject = request.getNewObject();
        if (!(newObject instanceof StrutsActivity))
            return null;
        ActivityCreationCommand command = new ActivityCreationCommand();
        // The host's model must be the diagram; on any other host this cast fails.
        command.setParent((StrutsConfigDiagram) getHost().getModel());
        command.setChild((StrutsActivity) newObject);
        // The new activity's bounds are the constraint of the request, taken from where the tool
        // was clicked.
        command.setConstraint((Rectangle) getConstraintFor(request));
        command.setLabel(Messages.StrutsConfigDiagramLayoutEditPolicy_label_create_struts_activity);
        return command;
    }

    protected Command getDeleteDependantCommand(Request request) {
        // Deleting a child gets no dependant command from this policy.
        return null;
    }
}
