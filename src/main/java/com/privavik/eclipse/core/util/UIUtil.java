package com.privavik.eclipse.core.util;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class UIUtil {

	/**
	 * The shell that has the focus (which may be a dialog), else the active workbench window's.
	 */
	public static Shell getActiveShell() {
		Display display = PlatformUI.getWorkbench().getDisplay();
		// Prefers the focused shell, unlike Util.getActiveShell, so a dialog opens over another
		// dialog. Null when there is neither a focused shell nor an active window.
		Shell shell = display.getActiveShell();
		if (shell != null)
			return shell;
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		return window != null ? window.getShell() : null;
	}
}
