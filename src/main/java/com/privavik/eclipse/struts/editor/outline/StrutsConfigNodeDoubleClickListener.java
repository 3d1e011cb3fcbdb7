/*
 * Handles double-clicks in the Struts config outline by opening what the clicked node points to.
 * Class-name attributes open the Java type, and path-like attributes open the file under the
 * project's web root in its default editor. Other elements go to an
 * OpenStrutsElementEditorActionDelegate, which builds an edit wizard. A CoreException raised while
 * opening is shown in a dialog and logged.
 */
package com.privavik.eclipse.struts.editor.outline;

import com.privavik.eclipse.j2eedt.core.IWebProject;
import com.privavik.eclipse.struts.Messages;
import com.privavik.eclipse.struts.StrutsPlugin;
import com.privavik.eclipse.struts.editor.model.StrutsModelElement;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.FileEditorInput;

/**
 * Opens an editor or wizard for a double-clicked Struts config node.
 */
public final class StrutsConfigNodeDoubleClickListener implements
		IDoubleClickListener {

	/**
	 * One delegate is reused for every click; its selection is replaced just before each run.
	 */
	private final BasicOpenWizardActionDelegate delegate = new OpenStrutsElementEditorActionDelegate();
	private final IWebProject project;

	/**
	 * Constructor for StrutsConfigNodeDoubleClickListener.
	 */
	public StrutsConfigNodeDoubleClickListener(IWebProject project) {
		super();
		this.project = project;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.viewers.IDoubleClickListener#doubleClick(org.eclipse.jface.viewers.DoubleClickEvent)
	 */
	public void doubleClick(DoubleClickEvent event) {
		if (event.getSelection() instanceof IStructuredSelection) {
			IStructuredSelection selection = (IStructuredSelection) event
					.getSelection();
			if (selection.size() == 1
					&& selection.getFirstElement() instanceof StrutsModelElement) {
				StrutsModelElement element = (StrutsModelElement) selection
						.getFirstElement();
				try {
					// A type attribute holds a class name; path, include and forward attributes hold resource paths
					if (element.getType() == StrutsModelElement.TYPE_ATTR) {
						openTypeInEditor(element.getValue());
					} else if (element.getType() == StrutsModelElement.PATH_ATTR
							|| element.getType() == StrutsModelElement.INCLUDE_ATTR
							|| element.getType() == StrutsModelElement.FORWARD_ATTR) {
						openResourceInEditor(element.getValue());
					} else if (element.getType() < 100) {
						// The selection is pushed in before run because the delegate reads it from
						// its own state rather than from the event.
						delegate.setSelection(event.getSelection());
						delegate.run(null);
					}
				} catch (CoreException e) {
					// PartInitException is a CoreException, so failures from either open method
					// end up here.
					MessageDialog.openError(event.getViewer().getControl().getShell(), Messages.StrutsConfigNodeDoubleClickListener_dialog_title_struts_editor, Messages.StrutsConfigNodeDoubleClickListener_dialog_error_message_failed_open_element);
					StrutsPlugin.getDefault().log("Failed to open editor", e); //$NON-NLS-1$
				}
			}
		}
	}

	private void openResourceInEditor(String resourcePath)
			throws PartInitException {
		if (project == null)
			return;
		// The attribute value is resolved against the web root, so a web root of WebContent and a
		// value of pages/a.jsp look up WebContent/pages/a.jsp in the project.
		IPath webRootPath = project.getWebRootPath();
		IPath path = webRootPath.append(resourcePath);
		IResource resource = project.getProject().findMember(path);
		// Missing resources and folders are skipped silently, as is a file with no default editor
		// registered for its name.
		if (resource != null && resource.exists()
				&& resource.getType() == IResource.FILE) {
			IEditorDescriptor defaultEditor = PlatformUI.getWorkbench()
					.getEditorRegistry().getDefaultEditor(resource.getName());
			if (defaultEditor != null) {
				PlatformUI.getWorkbench().getActiveWorkbenchWindow()
						.getActivePage().openEditor(
								new FileEditorInput((IFile) resource),
								defaultEditor.getId());
			}
		}
	}

	private void openTypeInEditor(String className) throws CoreException {
		if (project == null)
			return;
		IJavaProject javaProject = project.getJavaProject();
		// findType expects a fully qualified name; an unknown class leaves type null and nothing
		// opens.
		IType type = javaProject.findType(className);
		if (type != null)
			JavaUI.openInEditor(type);
	}
}
