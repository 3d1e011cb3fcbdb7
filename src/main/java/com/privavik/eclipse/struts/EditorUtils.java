package com.privavik.eclipse.struts;

import com.privavik.eclipse.j2eedt.core.IWebProject;
import com.privavik.eclipse.j2eedt.core.J2EECore;
import com.privavik.eclipse.struts.dialogs.StrutsExtendedFolder;
import com.privavik.eclipse.struts.dialogs.WebContentProvider;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ElementTreeSelectionDialog;
import org.eclipse.ui.dialogs.ISelectionStatusValidator;
import org.eclipse.ui.model.WorkbenchLabelProvider;

/**
 * Browse dialogs over the web application of a project, for the wizards and dialogs that ask for
 * a page or a config file.
 */
public class EditorUtils {

	/**
	 * This class has only static methods and is never instantiated.
	 */
	private EditorUtils() {
	}

	/**
	 * Lets the user choose a file of the project's web application and answers its path from the
	 * web root, e.g. "/pages/login.jsp"; null when cancelled or when the project has no web root.
	 * The kind argument is the kind of resource asked for; 0 = any web resource.
	 */
	public static String browseWebApp(IProject theProject, int theKind) {
		IContainer webRoot = getWebRoot(theProject);
		if (webRoot == null)
			return null;
		// No extension filter is set here, so any file under the web root can be chosen.
		return browse(webRoot, null);
	}

	/**
	 * Lets the user choose an XML file under the web application folder (given relative to the
	 * project, e.g. "/WebContent") and answers its path from there, e.g.
	 * "/WEB-INF/struts-config.xml"; null when cancelled or the folder does not exist.
	 */
	public static String browseWebAppXmls(IProject theProject, String theWebAppPath) {
		if (theProject == null || theWebAppPath == null)
			return null;
		// A blank path or "/" means the project itself. Otherwise the trimmed path is looked up in
		// the project, so " /WebContent " finds the WebContent folder.
		IResource folder = theWebAppPath.trim().length() == 0 || theWebAppPath.trim().equals("/") //$NON-NLS-1$
				? theProject : theProject.findMember(theWebAppPath.trim());
		// A missing member (null) or a file gives null instead of a dialog.
		if (!(folder instanceof IContainer))
			return null;
		return browse((IContainer) folder, "xml"); //$NON-NLS-1$
	}

	private static IContainer getWebRoot(IProject theProject) {
		if (theProject == null)
			return null;
		IWebProject webProject = J2EECore.getDefault().getWebProject(theProject);
		if (webProject == null)
			return null;
		// The full web root path is taken from the workspace root, not from the project.
		IResource webRoot = ResourcesPlugin.getWorkspace().getRoot().findMember(webProject.getFullWebRootPath());
		return (webRoot instanceof IContainer) ? (IContainer) webRoot : null;
	}

	/**
	 * Opens the tree of the container's resources (only files with the given extension, if not
	 * null) and answers the chosen file's path relative to the container, with a leading slash.
	 */
	private static String browse(final IContainer theRoot, final String theExtension) {
		Shell shell = StrutsPlugin.getActiveWorkbenchShell();
		ElementTreeSelectionDialog dialog = new ElementTreeSelectionDialog(shell, new WorkbenchLabelProvider(),
				new WebContentProvider());
		dialog.setTitle(Messages.EditorUtils_dialog_title_myeclipse_struts_editor);
		dialog.setAllowMultiple(false);
		dialog.setInput(new StrutsExtendedFolder(theRoot));
		if (theExtension != null) {
			dialog.addFilter(new ViewerFilter() {
				// Folders always pass, so files nested in them stay reachable. The extension is
				// compared ignoring case, so "XML" passes. A file without an extension (null)
				// never passes.
				public boolean select(Viewer viewer, Object parentElement, Object element) {
					return element instanceof IContainer
							|| (element instanceof IFile && theExtension.equalsIgnoreCase(((IFile) element).getFileExtension()));
				}
			});
		}
		dialog.setValidator(new ISelectionStatusValidator() {
			public IStatus validate(Object[] selection) {
				// An empty selection, a folder or several items give an error status, which keeps
				// OK disabled.
				boolean isFile = selection.length == 1 && selection[0] instanceof IFile;
				return new Status(isFile ? IStatus.OK : IStatus.ERROR, StrutsPlugin.PLUGIN_ID, ""); //$NON-NLS-1$
			}
		});
		if (dialog.open() != ElementTreeSelectionDialog.OK)
			return null;
		Object result = dialog.getFirstResult();
		if (!(result instanceof IFile))
			return null;
		// For example, a root /proj/WebContent has 2 segments. The file
		// /proj/WebContent/WEB-INF/struts-config.xml then gives WEB-INF/struts-config.xml, which
		// is made absolute as "/WEB-INF/struts-config.xml".
		IPath path = ((IFile) result).getFullPath().removeFirstSegments(theRoot.getFullPath().segmentCount());
		return path.makeAbsolute().toString();
	}
}
