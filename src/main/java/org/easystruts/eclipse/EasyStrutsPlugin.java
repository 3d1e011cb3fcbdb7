package org.easystruts.eclipse;

import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Workbench access for the Struts tooling classes.
 */
public class EasyStrutsPlugin {
	/**
	 * One shared instance; it holds no state and every call goes to PlatformUI.
	 */
	private static final EasyStrutsPlugin INSTANCE = new EasyStrutsPlugin();

	public static EasyStrutsPlugin getDefault() {
		return INSTANCE;
	}

	public IWorkbench getWorkbench() {
		return PlatformUI.getWorkbench();
	}

	public static IWorkbenchWindow getActiveWorkbenchWindow() {
		// Null when no window is active, e.g. when called outside the UI thread.
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow();
	}

	/** The active workbench window's shell, or null without an active window. */
	public static Shell getActiveWorkbenchShell() {
		IWorkbenchWindow window = getActiveWorkbenchWindow();
		return window != null ? window.getShell() : null;
	}

	/** Trace output, printed only when the platform runs in debug mode. */
	public static void println(Object source, String message) {
		// A null source prints nothing before the colon.
		if (Platform.inDebugMode())
			System.out.println((source != null ? source.getClass().getName() : "") + ": " + message); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
