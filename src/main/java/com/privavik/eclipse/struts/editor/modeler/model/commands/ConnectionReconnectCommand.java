/*
 * Moves one end of an existing transition by deleting it and creating a new one between the
 * resolved endpoints. canExecute decides which end moved from whether setSource or setTarget was
 * called. It stores the resulting pair in this class's own source and target fields, which execute
 * then uses, so canExecute must run first. For a forward from an action node, the transition's
 * forward config is reused with its path pointed at the new target. undo runs the parts in reverse
 * and restores that path.
 */
package com.privavik.eclipse.struts.editor.modeler.model.commands;

import com.privavik.eclipse.struts.editor.modeler.core.StrutsConstants;
import com.privavik.eclipse.struts.editor.modeler.model.StrutsActivity;
import com.privavik.eclipse.struts.editor.modeler.model.StrutsTransition;

import org.easystruts.struts.config.ForwardConfig;
import org.eclipse.gef.commands.CompoundCommand;

public class ConnectionReconnectCommand extends ConnectionCreationCommand {

	private CompoundCommand command;
	private StrutsActivity source, target;
	private ConnectionCreationCommand createCommand;
	private ConnectionDeletionCommand delCommand;
	private String oldForwardPath;
	
	@Override
	public boolean canExecute() {
		int sourceType = 0, targetType = 0;

		if (getSource() != null) {
			source = getSource();
			// A new source keeps the old target; otherwise a new target keeps the old source.
			target = transition.getTarget();
		} else if (getTarget() != null) {
			source = transition.getSource();
			target = getTarget();
		}

		if (source.equals(target)) {
			return false;
		}
		
		sourceType = source.getNodeType();
		targetType = target.getNodeType();

		if ((sourceType == StrutsConstants.GLOBAL_NODE )
				|| (sourceType == StrutsConstants.ACTION_FORWARD_NODE )) {
			
			// do not allow a connection into a node of type 6
			if ( targetType == StrutsConstants.GLOBAL_NODE ) {
				return false;
			}
			
			// only allow one outgoing connection from these nodes
			if ( getSource() != null  ) {
				if ( source.getOutgoingTransitions().size() >= 1 ) {
					return false;
				}
			}
		}

		// only nodes of type 4 may connect into a node of type 6
		if ((sourceType != StrutsConstants.ACTION_NODE ) 
				&& (targetType == StrutsConstants.GLOBAL_NODE )) {
			return false;
		}
		
		
		return true;
	}
	
	@Override
	public void execute() {
		command = new CompoundCommand();

		delCommand = new ConnectionDeletionCommand(transition);
		command.add(delCommand);

		createCommand = new ConnectionCreationCommand();
		createCommand.setSource(source);
		createCommand.setTarget(target);

		// reuse the transition's forward config, pointed at the new target
		if ( ( transition.getType() == StrutsTransition.FORWARD) 
				&& ( source.getNodeType() == StrutsConstants.ACTION_NODE ) ) {
			ForwardConfig forwardConfig = transition.getForwardConfig();
			oldForwardPath = forwardConfig.getPath();			
			// The old path is saved for undo; oldForwardPath staying null tells undo that nothing
			// was rewritten.
			forwardConfig.setPath(target.getPath());			
			createCommand.setForwardConfig(forwardConfig);
		}
		
		command.add(createCommand);
		command.execute();
	}

	@Override
	public void undo() {
		// Reverses execute: the new link is undone first, then the old forward path returns before
		// the deletion is undone.
		createCommand.undo();
		
		if ( oldForwardPath != null ) {
			transition.getForwardConfig().setPath(oldForwardPath);
		}
		
		delCommand.undo();
	}

	@Override
	public void redo() {
		// GEF's default redo on the deletion command runs its execute again.
		delCommand.redo();
		
		// reuse the transition's forward config, pointed at the new target
		if ((transition.getType() == StrutsTransition.FORWARD)
				&& (source.getNodeType() == StrutsConstants.ACTION_NODE)) {
			ForwardConfig forwardConfig = transition.getForwardConfig();
			forwardConfig.setPath(target.getPath());
			createCommand.setForwardConfig(forwardConfig);
		}
		
		createCommand.redo();
	}	
}
