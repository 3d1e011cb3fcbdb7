/*
 * Connects two diagram activities and writes the link into the Struts configuration, choosing what
 * to do from the source node type that setSource caches and the target type that setTarget caches.
 * A global or action-forward source gets its forward path set to the target's path. An action
 * source gets a local forward, either the one passed to setForwardConfig or one built in a wizard.
 * A page node pointing at an action may become that action's input after a yes/no/cancel question,
 * and every other pair gets a plain user transition. The dialog result, prior input and flush flag
 * kept by execute decide which branch undo and redo replay.
 */
package com.privavik.eclipse.struts.editor.modeler.model.commands;

import com.privavik.eclipse.struts.Messages;
import com.privavik.eclipse.struts.StrutsWizardsFactory;
import com.privavik.eclipse.struts.editor.modeler.core.StrutsConstants;
import com.privavik.eclipse.struts.editor.modeler.model.StrutsActivity;
import com.privavik.eclipse.struts.editor.modeler.model.StrutsTransition;
import com.privavik.eclipse.struts.editor.multipage.StrutsConfigEditor;
import com.privavik.eclipse.struts.wizards.NewEasyStrutsWizard;

import java.text.MessageFormat;

import org.easystruts.struts.config.ActionConfig;
import org.easystruts.struts.config.ForwardConfig;
import org.eclipse.gef.commands.Command;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;

public class ConnectionCreationCommand extends Command {

	protected StrutsTransition transition;
	protected StrutsActivity source, target;
	/**
	 * Node types cached by setSource and setTarget; execute, undo and redo switch on these cached
	 * values, not on a fresh getNodeType call.
	 */
	private int sourceType, targetType;
	/**
	 * Value returned by setFlushSourceUndoStack(true) during execute or the wizard, handed back to
	 * setFlushSourceUndoStack by undo.
	 */
	private boolean flushUndo;
	/**
	 * Result of the dialog or wizard opened by execute; undo and redo repeat only the branch that
	 * this result chose.
	 */
	private int resultCode;
	/**
	 * Input the target action had before execute, or null; undo writes it back, and redo and undo
	 * attach and detach the transition to that old input's activity.
	 */
	private String existingInput;
	/**
	 * Local forward for an action source, set beforehand through setForwardConfig or taken from
	 * the wizard's result.
	 */
	private ForwardConfig forwardConfig;
	private StrutsConfigEditor editor;
	
	/**
	 * Checks freshly read node types: no self link, at most one outgoing link from global and
	 * action-forward nodes, and only action nodes may link into a global node. For example, a
	 * global source with no outgoing transitions and an action target passes every check and
	 * returns true.
	 */
	public boolean canExecute() {
		try {
			int sourceType = source.getNodeType();
			int targetType = target.getNodeType();

			if (source.equals(target)) {
				return false;
			}

			if ((sourceType == StrutsConstants.GLOBAL_NODE )
					|| (sourceType == StrutsConstants.ACTION_FORWARD_NODE )) {

				// only allow one outgoing connection from these nodes
				if ( source.getOutgoingTransitions().size() >= 1 ) {
					return false; 
				}

				// do not allow a connection into a node of type 6
				if (targetType == StrutsConstants.GLOBAL_NODE) {
					return false;
				}	
			}

			// only nodes of type 4 may connect into a node of type 6
			if ((sourceType != StrutsConstants.ACTION_NODE )
					&& (targetType == StrutsConstants.GLOBAL_NODE )) {
				return false;
			}
		} catch (NullPointerException e) {
			return true;
		}
		
		return true;
	}

	private void addConnection() {
		source.addOutput(transition);
		target.addInput(transition);
	}
	
	private void deleteConnection() {
		source.removeOutput(transition);
		target.removeInput(transition);
	}

	public void undo() {

		// Hands back the value execute got from setFlushSourceUndoStack before any branch runs,
		// including the branches that return early.
		source.getConfigDiagram().setFlushSourceUndoStack(flushUndo);
		
		switch ( sourceType ) {

		case StrutsConstants.GLOBAL_NODE: {
			ForwardConfig fConfig = source.getForwardConfig();
			// Clearing the path undoes execute, which set it to the target's path.
			fConfig.setPath(null);
			editor.updateGlobalForwardConfig(fConfig);
			source.getConfigDiagram().refresh();
			return;
		}
		case StrutsConstants.ACTION_FORWARD_NODE: {
			ActionConfig aConfig = source.getActionConfig();
			aConfig.setForward(null);
			editor.updateActionConfig(aConfig);
			source.getConfigDiagram().refresh();
			return;
		}
		case StrutsConstants.ACTION_NODE: {
			
			StrutsConfigEditor.getStrutsVersion();
			
			// A link into a global node was only a diagram transition, so only the transition is
			// detached.
			if ( targetType == StrutsConstants.GLOBAL_NODE ) {
				deleteConnection();
				return;
			}
			
			// Only a forward the wizard accepted, or one added directly, was written to the
			// configuration and needs deleting.
			if (resultCode == Window.OK) {
				editor.deleteLocalForwardConfig(
						source.getActionConfig().getPath(),
						forwardConfig);
				source.getConfigDiagram().refresh();	
			}
			return;
		}
		case StrutsConstants.OTHER_NODE:
		case StrutsConstants.HTML_NODE:
		case StrutsConstants.JSP_NODE:
		case StrutsConstants.XML_NODE:
			if ( ( targetType == StrutsConstants.ACTION_NODE )
					|| ( targetType == StrutsConstants.ACTION_FORWARD_NODE ) ) {
				if (resultCode == Window.OK) {
					// With no previous input the target action just loses its input; otherwise the
					// old input is put back and the transition execute built from the old input's
					// activity is detached.
					if (existingInput == null) {
						target.getActionConfig().setInput(null);
					} else {
						target.getActionConfig().setInput(existingInput);
						StrutsActivity oldSource = source.getConfigDiagram().getStrutsActivity(existingInput, -1, false);
						oldSource.removeOutput(transition);
						target.removeInput(transition);
					}				
					editor.updateActionConfig(target.getActionConfig());
					source.getConfigDiagram().refresh();	
				} else if (resultCode == Window.CANCEL) {
					deleteConnection();
				}
				return;
			}
			break;
		default:			
			break;
		}
		// Reached for every pair not handled above, detaching the plain transition built at the
		// end of execute.
		deleteConnection();
	}
	
	public void setForwardConfig(ForwardConfig config) {
		forwardConfig = config;
	}
	
	public void execute() {
		
		switch ( sourceType ) {
		case StrutsConstants.GLOBAL_NODE: {
			ForwardConfig fConfig = source.getForwardConfig();
			fConfig.setPath(target.getPath());
			editor.updateGlobalForwardConfig(fConfig);
			source.getConfigDiagram().refresh();
			// The flag is set only after the configuration changes, and the value it returns is
			// kept for undo.
			flushUndo = source.getConfigDiagram().setFlushSourceUndoStack(true);
			return;
		}
		case StrutsConstants.ACTION_FORWARD_NODE: {
			ActionConfig aConfig = source.getActionConfig();
			aConfig.setForward(target.getPath());
			editor.updateActionConfig(aConfig);
			source.getConfigDiagram().refresh();
			flushUndo = source.getConfigDiagram().setFlushSourceUndoStack(true);
			return;
		}
		case StrutsConstants.ACTION_NODE: {
			
			int version = StrutsConfigEditor.getStrutsVersion();
			
			// a connection into a node of type 6 is a plain transition
			if ( targetType == StrutsConstants.GLOBAL_NODE ) {
				// No configuration change; the transition is only constructed here, and redo
				// attaches it with addConnection.
				transition = new StrutsTransition(source, target, null, StrutsTransition.USER);
				return;
			}

			// if we have forward config defined already we can add it directly,
			// otherwise ask the user through the wizard
			if ( forwardConfig == null ) {
				showWizard(source, target.getPath(), version);
			} else {
				// The given forward is added under the source action's path and recorded as
				// accepted, so undo deletes it and redo adds it again.
				editor.addActionForwardConfig(source.getActionConfig().getPath(), forwardConfig);
				flushUndo = source.getConfigDiagram().setFlushSourceUndoStack(true);
				resultCode = Window.OK;
			}
			return;
		}
		case StrutsConstants.OTHER_NODE:
		case StrutsConstants.HTML_NODE:
		case StrutsConstants.JSP_NODE:
		case StrutsConstants.XML_NODE:
			if ( ( targetType == StrutsConstants.ACTION_NODE) 
					|| ( targetType == StrutsConstants.ACTION_FORWARD_NODE ) ) {
				String message = null;
				// The target's current input is saved before the question is asked, so undo can
				// restore it.
				existingInput = target.getActionConfig().getInput();
				
				// check if we are replacing an existing input
				if ( existingInput == null ) {
					message = Messages.ConnectionCreationCommand_dialog_message_make_input;
				} else {
					// MessageFormat puts the target's path into the replace message.
					message = MessageFormat.format(Messages.ConnectionCreationCommand_dialog_message_replace_input, new String[] { target.getPath() });					
				}
				MessageDialog dialog= new MessageDialog(null, 
						Messages.ConnectionCreationCommand_dialog_title_configure_connection,
						null, 
						message ,
						MessageDialog.QUESTION, 
						new String[] { IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL, IDialogConstants.CANCEL_LABEL },
						0);
				
				// open returns the pressed button's index: Yes is 0, which equals Window.OK, and
				// No is 1, which equals Window.CANCEL. The third button matches neither, leaving
				// the transition unset and the configuration unchanged.
				resultCode = dialog.open();
				
				if (resultCode == Window.OK) {
					target.getActionConfig().setInput(source.getPath());
					editor.updateActionConfig(target.getActionConfig());
					
					// if we have an existing input replace the input with this connection
					if ( existingInput != null ) {
						StrutsActivity oldSource = source.getConfigDiagram().getStrutsActivity(existingInput, -1, false);
						// The kept transition joins the previous input's activity to the target,
						// so undo and redo can detach and reattach it.
						transition = new StrutsTransition(oldSource, target, null, StrutsTransition.USER);
					}
							
					source.getConfigDiagram().refresh();
					flushUndo = source.getConfigDiagram().setFlushSourceUndoStack(true);
				} else if (resultCode == Window.CANCEL) {
					// Answering No leaves the configuration alone and only builds a plain
					// transition.
					transition = new StrutsTransition(source, target, null, StrutsTransition.USER);
				}
				return;
			}
			break;
		default:
			break;
		}
		// Every other source and target pair gets a plain user transition with no configuration
		// change.
		transition = new StrutsTransition(source, target, null, StrutsTransition.USER);
	}

	/**
	 * Replays execute's branch from the saved resultCode, forwardConfig and existingInput, so no
	 * dialog or wizard opens again.
	 */
	public void redo() {

		switch ( sourceType ) {
		case StrutsConstants.GLOBAL_NODE: {
			ForwardConfig fConfig = source.getForwardConfig();
			fConfig.setPath(target.getPath());
			editor.updateGlobalForwardConfig(fConfig);
			source.getConfigDiagram().refresh();
			flushUndo = source.getConfigDiagram().setFlushSourceUndoStack(true);
			return;
		}
		case StrutsConstants.ACTION_FORWARD_NODE: {
			ActionConfig aConfig = source.getActionConfig();
			aConfig.setForward(target.getPath());
			editor.updateActionConfig(aConfig);
			source.getConfigDiagram().refresh();
			flushUndo = source.getConfigDiagram().setFlushSourceUndoStack(true);
			return;
		}
		case StrutsConstants.ACTION_NODE: {
			
			StrutsConfigEditor.getStrutsVersion();
			
			if ( targetType == StrutsConstants.GLOBAL_NODE ) {
				addConnection();
				return;
			} 
			
			if (resultCode == Window.OK) {
				editor.addActionForwardConfig(source.getActionConfig().getPath(), forwardConfig);
				source.getConfigDiagram().setFlushSourceUndoStack(true);
			}
			return;
		}
		case StrutsConstants.OTHER_NODE:
		case StrutsConstants.HTML_NODE:
		case StrutsConstants.JSP_NODE:
		case StrutsConstants.XML_NODE:
			if ( ( targetType == StrutsConstants.ACTION_NODE) || ( targetType == StrutsConstants.ACTION_FORWARD_NODE )) {
				if (resultCode == Window.OK) {
					target.getActionConfig().setInput(source.getPath());
					// if we're replacing an existing input
					if ( existingInput != null ) {
						StrutsActivity oldSource = source.getConfigDiagram().getStrutsActivity(existingInput, -1, false);
						// The transition to the old input's activity, which undo detached, is
						// attached again.
						oldSource.addOutput(transition);
						target.addInput(transition);
					}
					editor.updateActionConfig(target.getActionConfig());
					source.getConfigDiagram().refresh();
					source.getConfigDiagram().setFlushSourceUndoStack(true);
				} else if (resultCode == Window.CANCEL) {
					addConnection();
				}
				return;
			}
			break;
		default:
			break;
		}
		addConnection();
	}

	public StrutsActivity getSource() {
		return source;
	}

	public StrutsActivity getTarget() {
		return target;
	}

	public StrutsTransition getTransition() {
		return transition;
	}

	public void setSource(StrutsActivity activity) {
		source = activity;
		// The editor is taken from the source's diagram here, so setSource must come before
		// execute, undo and redo.
		sourceType = activity.getNodeType();
		editor = source.getConfigDiagram().getStrutsConfigEditor();
	}

	public void setTransition(StrutsTransition transition) {
		this.transition = transition;
	}

	public void setTarget(StrutsActivity activity) {
		target = activity;
		// The target type is cached now, and the switches use this cached value.
		targetType = activity.getNodeType();
	}
	
	/**
	 * Runs the forward wizard on the default display's active shell inside
	 * BusyIndicator.showWhile, which runs the job on the current display before returning, so
	 * resultCode and forwardConfig are set when execute continues.
	 */
	private void showWizard (final StrutsActivity strutsActivity, final String path, final int version) {

		Runnable longJob = new Runnable() {
			public void run() {
				NewEasyStrutsWizard wizard = StrutsWizardsFactory
						.getForVersion(version).createForwardWizard(
								strutsActivity.getActionConfig(), path, true);
				WizardDialog dialog = new WizardDialog(Display.getDefault().getActiveShell(), wizard);
				resultCode = dialog.open();
				// The wizard's result is stored whatever the dialog returned; undo and redo use it
				// only when resultCode is Window.OK.
				forwardConfig = (ForwardConfig) wizard.getResult();
				
				if ( resultCode == Window.OK ) {
					// Only an accepted wizard changes the flush flag and refreshes the diagram.
					flushUndo = source.getConfigDiagram().setFlushSourceUndoStack(true);
					strutsActivity.getConfigDiagram().refresh();
				}
			}
		};
		BusyIndicator.showWhile(Display.getCurrent(), longJob);
	}	
	
}
