/*
 * Removes a diagram transition and the configuration entry behind it, choosing the work from the
 * transition's type. A user transition is only detached. A forward transition clears the source's
 * forward path, clears the action's forward, or deletes the local forward, depending on the source
 * node type. An input transition clears the target action's input. execute saves the cleared value
 * and the flush flag so undo can restore them, and redo falls back to GEF's default, which runs
 * execute again.
 */
package com.privavik.eclipse.struts.editor.modeler.model.commands;

import com.privavik.eclipse.struts.editor.modeler.core.StrutsConstants;
import com.privavik.eclipse.struts.editor.modeler.model.StrutsActivity;
import com.privavik.eclipse.struts.editor.modeler.model.StrutsTransition;
import com.privavik.eclipse.struts.editor.multipage.StrutsConfigEditor;

import org.easystruts.struts.config.ActionConfig;
import org.easystruts.struts.config.ForwardConfig;
import org.eclipse.gef.commands.Command;

public class ConnectionDeletionCommand extends Command {

	private StrutsTransition transition;
	private StrutsActivity source, target;
	private String forwardPath;
	private String globalPath;
	private boolean flushUndo;
	
	public ConnectionDeletionCommand(StrutsTransition transition) {
		this.transition = transition;
	}
	
	private void deleteConnection() {
		source.removeOutput(transition);
		target.removeInput(transition);		
	}
	
	private void addConnection() {
		source.addOutput(transition);
		target.addInput(transition);
	}

	public void execute() {
		int transitionType = transition.getType();
		// Endpoints are read from the transition at execute time and reused by undo, so undo must
		// follow execute.
		source = transition.getSource();
		target = transition.getTarget();
		
		StrutsConfigEditor editor = source.getConfigDiagram().getStrutsConfigEditor();
		
		switch (transitionType) {
			case StrutsTransition.USER: {
				deleteConnection();
				break;
			}
			case StrutsTransition.FORWARD: {
				
				int sourceType = source.getNodeType();
				switch (sourceType) {
				case StrutsConstants.GLOBAL_NODE: {
					ForwardConfig fConfig = source.getForwardConfig();
					// The old path is kept before clearing so undo can write it back; forwardPath
					// below does the same for the action's forward.
					globalPath = fConfig.getPath();
					fConfig.setPath(null);
					editor.updateGlobalForwardConfig(fConfig);
					break;
				}
				case StrutsConstants.ACTION_FORWARD_NODE: {
					ActionConfig aConfig = source.getActionConfig();
					forwardPath = aConfig.getForward();
					aConfig.setForward(null);
					editor.updateActionConfig(aConfig);
					break;
				}
				case StrutsConstants.ACTION_NODE:
					// The transition's own forward config is deleted from the source action, and
					// undo adds the same object back.
					editor.deleteLocalForwardConfig(source.getActionConfig().getPath(),transition.getForwardConfig());
					break;
				default:
					break;
				}
				// The flush flag is set for forward and input deletions only; the value it returns
				// is kept for undo.
				flushUndo = source.getConfigDiagram().setFlushSourceUndoStack(true);
				source.getConfigDiagram().refresh();	
				break;
			}
			case StrutsTransition.INPUT: {
				target.getActionConfig().setInput(null);
				editor.updateActionConfig(target.getActionConfig());
				source.getConfigDiagram().refresh();
				flushUndo = source.getConfigDiagram().setFlushSourceUndoStack(true);
				break;
			}
			default: {
				break;
			}
		}
	}
	
	public void undo() {
		// Puts back the flag value execute got; after a user transition's deletion that field was
		// never set and stays false.
		source.getConfigDiagram().setFlushSourceUndoStack(flushUndo);
		StrutsConfigEditor editor = source.getConfigDiagram().getStrutsConfigEditor();

		int transitionType = transition.getType();
		
		switch(transitionType) {
			case StrutsTransition.USER: {
				addConnection();
				break;
			}
			case StrutsTransition.FORWARD: {
				
				int sourceType = source.getNodeType();
				switch (sourceType) {
				case StrutsConstants.GLOBAL_NODE: {
					ForwardConfig fConfig = source.getForwardConfig();
					fConfig.setPath(globalPath);
					editor.updateGlobalForwardConfig(fConfig);
					break;
				}
				case StrutsConstants.ACTION_FORWARD_NODE: {
					ActionConfig aConfig = source.getActionConfig();
					aConfig.setForward(forwardPath);
					editor.updateActionConfig(aConfig);
					break;
				}
				case StrutsConstants.ACTION_NODE:
					editor.addActionForwardConfig(source.getActionConfig().getPath(), transition.getForwardConfig());
					break;
				default:
					break;
				}
				source.getConfigDiagram().refresh();
				break;
			}
			case StrutsTransition.INPUT: {
				// The target's input is rebuilt from the source's path rather than from a saved
				// value.
				target.getActionConfig().setInput(source.getPath());
				editor.updateActionConfig(target.getActionConfig());
				source.getConfigDiagram().refresh();
				break;
			}
			default: {
				break;
			}
		}
	}
	
}
