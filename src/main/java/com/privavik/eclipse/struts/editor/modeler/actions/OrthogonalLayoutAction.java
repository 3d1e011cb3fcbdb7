/*
 * Re-lays out the Struts diagram in orthogonal mode after the user confirms a warning that the
 * step cannot be undone. run calls execute on the command from createLayoutCommand directly rather
 * than putting it on a command stack, then clears the viewer selection. The command switches the
 * editor's layout mode, revalidates the root figure, flushes the editor's unified undo manager and
 * marks the editor dirty.
 */
package com.privavik.eclipse.struts.editor.modeler.actions;

import com.privavik.eclipse.struts.Messages;
import com.privavik.eclipse.struts.editor.modeler.core.StrutsConstants;
import com.privavik.eclipse.struts.editor.modeler.core.StrutsEditor;

import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.ui.actions.WorkbenchPartAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IWorkbenchPart;

public class OrthogonalLayoutAction extends WorkbenchPartAction {

	/** id */
	public static final String ORTHOGONAL_LAYOUT = Messages.StrutsGraphLayoutManager_common_dialog_title_auto_layout;

	/** editor part */
	private StrutsEditor editor;

	/** layout mode */
	protected int layoutMode;

	/** constructor */
	public OrthogonalLayoutAction(IWorkbenchPart part) {
		super(part);
		setId(ORTHOGONAL_LAYOUT);
		editor = (StrutsEditor) part;
		// orthogonal layout mode
		layoutMode = StrutsConstants.ORTHOGONAL_LAYOUT;
	}

	/**
	 * @see WorkbenchPartAction#calculateEnabled()
	 */
	protected boolean calculateEnabled() {
		return true;
	}

	/**
	 * @see Action#run()
	 */
	public void run() {
		if (MessageDialog.openQuestion(null,
				Messages.StrutsPlugin_common_warning_title,
				Messages.OrthogonalLayoutAction_dialog_warning_message_cannot_undo)) {
			// The command is executed only when the user answers yes; answering no leaves the
			// layout and the undo history untouched.
			createLayoutCommand().execute();
			editor.getGraphicalViewer().setSelection(new StructuredSelection());
		}
	}

	/**
	 * Creates the executable command
	 * 
	 * @return the layout command
	 */
	protected Command createLayoutCommand() {
		return new Command() {
			public void execute() {
				editor.setLayoutMode(layoutMode);
				((GraphicalEditPart) editor.getGraphicalViewer().getContents())
						.getFigure().revalidate();
				editor.getUnifiedUndoManager().flush();
				editor.makeDirty();
			}

		};
	}

}
