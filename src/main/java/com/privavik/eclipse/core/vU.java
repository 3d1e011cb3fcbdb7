package com.privavik.eclipse.core;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Licence check. No licence key exists for this product, so the check never passes.
 */
public class vU {

	/**
	 * @param show when true, the user is told in a dialog that no valid licence is installed
	 *            (only when called on the workbench's display). The dialog does not block the
	 *            caller, which goes on with the answer at once.
	 * @return always false
	 */
	public static boolean A__111164asdfae2342fa(boolean show) {
		// Display.getCurrent is null off the UI thread, where creating the dialog would fail with
		// an SWT thread error.
		if (show && PlatformUI.isWorkbenchRunning() && Display.getCurrent() != null) {
			IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			// With no active window the dialog gets a null parent shell.
			Shell shell = window != null ? window.getShell() : null;
			MessageDialog dialog = new MessageDialog(shell, "Licence", null, //$NON-NLS-1$
					"No valid licence is installed.", MessageDialog.INFORMATION, 0, IDialogConstants.OK_LABEL); //$NON-NLS-1$
			// With blocking off, open returns at once and the caller gets false while the dialog
			// is still showing.
			dialog.setBlockOnOpen(false);
			dialog.open();
		}
		return false;
	}
}
