/*
 * Revert-to-saved action that first asks for confirmation, because the revert cannot be undone,
 * then reverts and clears the editor's unified undo history.
 */
package com.privavik.eclipse.struts.action;

import com.privavik.eclipse.core.vU;
import com.privavik.eclipse.struts.Messages;
import com.privavik.eclipse.struts.editor.xml.SourceEditor;
import com.privavik.eclipse.struts.editor.xml.StructuredSourceUnifiedUndoManager;

import java.util.ResourceBundle;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.RevertToSavedAction;

public class StrutsRevertToSavedAction extends RevertToSavedAction {

	public StrutsRevertToSavedAction(ResourceBundle bundle, String prefix,
			ITextEditor editor) {
		super(bundle, prefix, editor);
	}

	public void run() {
        vU.A__111164asdfae2342fa(true);

		// warn the user that this operation currently cannot be undone
		boolean confirm = MessageDialog.openConfirm(null, Messages.StrutsPlugin_common_warning_title, Messages.StrutsRevertToSavedAction_warning_not_undoable);
		// The dialog is given a null parent shell; declining returns before super.run and leaves
		// the editor untouched.
		if (!confirm)
			return;
		super.run();

		// after revert, we need to reset undo manager
		SourceEditor editor = (SourceEditor) getTextEditor();
		// The editor is cast to SourceEditor, so this action expects one; resetting the undo
		// manager drops history recorded against the content from before the revert.
		StructuredSourceUnifiedUndoManager undoManager = editor
				.getSourceUnifiedUndoManager();
		if (undoManager != null) {
			undoManager.getUnifiedUndoManager().reset();
		}
	}

}
