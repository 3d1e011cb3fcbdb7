package com.privavik.eclipse.core.util;

import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class EditorUtil {

	/**
	 * Refuses an input that another kind of editor already holds with unsaved changes: two editors
	 * of different kinds would each save their own copy of the file.
	 */
	public static void checkConflictingEditor(IEditorInput input) throws PartInitException {
		// Nothing to check without a running workbench.
		if (input == null || !PlatformUI.isWorkbenchRunning())
			return;
		IWorkbenchWindow[] windows = PlatformUI.getWorkbench().getWorkbenchWindows();
		for (int w = 0; w < windows.length; w++) {
			IWorkbenchPage[] pages = windows[w].getPages();
			for (int p = 0; p < pages.length; p++) {
				// MATCH_INPUT finds editors of any id open on this input, in every window and
				// page.
				IEditorReference[] refs = pages[p].findEditors(input, null, IWorkbenchPage.MATCH_INPUT);
				for (int i = 0; i < refs.length; i++) {
					// getEditor(false) does not restore editors; unrestored ones are skipped. Any
					// dirty restored editor refuses the input, whatever its id.
					IEditorPart editor = refs[i].getEditor(false);
					if (editor != null && editor.getEditorInput() != null && editor.isDirty())
						throw new PartInitException("\"" + input.getName() //$NON-NLS-1$
								+ "\" has unsaved changes in the editor " + refs[i].getTitle() //$NON-NLS-1$
								+ "; save or close it first."); //$NON-NLS-1$
				}
			}
		}
	}
}
