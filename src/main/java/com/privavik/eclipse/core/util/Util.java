package com.privavik.eclipse.core.util;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

/**
 * Workbench, workspace, selection and string helpers.
 */
public class Util {

	/**
	 * The resource behind the first element of a structured selection: the element itself when it
	 * is a resource, else what it adapts to (Java elements, navigator items...). Null otherwise.
	 */
	public static IResource extractSelection(ISelection selection) {
		// Null and non-structured selections give null. Only the first element counts.
		if (!(selection instanceof IStructuredSelection))
			return null;
		Object element = ((IStructuredSelection) selection).getFirstElement();
		if (element instanceof IResource)
			return (IResource) element;
		// adapt gives null when the element has no IResource adapter.
		return element == null ? null : Adapters.adapt(element, IResource.class);
	}

	public static IWorkbench getWorkbench() {
		return PlatformUI.getWorkbench();
	}

	public static IWorkspace getWorkspace() {
		return ResourcesPlugin.getWorkspace();
	}

	public static IWorkbenchWindow getActiveWorkbenchWindow() {
		return getWorkbench().getActiveWorkbenchWindow();
	}

	/**
	 * Null when no window is active, which is also the case off the UI thread.
	 */
	public static IWorkbenchPage getActivePage() {
		IWorkbenchWindow window = getActiveWorkbenchWindow();
		return window != null ? window.getActivePage() : null;
	}

	/**
	 * The shell of the active workbench window, else the display's active shell.
	 */
	public static Shell getActiveShell() {
		// Prefers the workbench window's shell over a focused dialog, unlike
		// UIUtil.getActiveShell. May return null.
		IWorkbenchWindow window = getActiveWorkbenchWindow();
		if (window != null)
			return window.getShell();
		return getWorkbench().getDisplay().getActiveShell();
	}

	public static IStatus getOKStatus() {
		return Status.OK_STATUS;
	}

	public static boolean isMacPlatform() {
		return Platform.OS_MACOSX.equals(Platform.getOS());
	}

	public static boolean isNullOrEmpty(String s) {
		// A string of only whitespace counts as not empty.
		return s == null || s.length() == 0;
	}

	/** The trimmed text; null gives "". */
	public static String trimString(String s) {
		return s == null ? "" : s.trim(); //$NON-NLS-1$
	}

	/** Opens the file in the editor registered as its default, on the active page. */
	public static void openDefaultEditor(IFile file) throws PartInitException {
		IWorkbenchPage page = getActivePage();
		// Does nothing when there is no active page or file. activate=true brings the editor to
		// the front. A failure to open throws PartInitException.
		if (page != null && file != null)
			IDE.openEditor(page, file, true);
	}

	/**
	 * Replays the selection so that the action's enablement is recomputed (for instance after the
	 * project's natures have changed): the part's viewer gets the selection again and the action
	 * is told about it.
	 */
	public static void reselectProject(IWorkbenchPart part, IAction action, ISelection selection) {
		// Without a site selection provider or a selection, nothing is replayed.
		ISelectionProvider provider = part != null && part.getSite() != null ? part.getSite().getSelectionProvider() : null;
		if (provider == null || selection == null)
			return;
		// The provider is updated first. The action is then told directly, because it may not be
		// listening to the provider.
		provider.setSelection(selection);
		if (action instanceof ISelectionChangedListener)
			((ISelectionChangedListener) action).selectionChanged(new SelectionChangedEvent(provider, selection));
	}
}
