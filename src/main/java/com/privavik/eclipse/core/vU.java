package com.privavik.eclipse.core;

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
	 *            (only when called on the workbench's display)
	 * @return always false
	 */
	public static boolean A__111164asdfae2342fa(boolean show) {
		if (show && PlatformUI.isWorkbenchRunning() && Display.getCurrent() != null) {
			IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			Shell shell = window != null ? window.getShell() : null;
			MessageDialog.openInformation(shell, "Licence", //$NON-NLS-1$
					"No valid licence is installed."); //$NON-NLS-1$
		}
		return false;
	}
}
