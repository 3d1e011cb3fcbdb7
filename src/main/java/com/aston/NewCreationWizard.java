package com.aston;

import com.privavik.eclipse.j2eedt.core.IWebProject;
import com.privavik.eclipse.j2eedt.core.J2EECore;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.WizardNewFileCreationPage;
import org.eclipse.ui.ide.IDE;

/**
 * Base of the new-page wizards (JSP, HTML, XML) the flow designer opens: a folder of the project
 * (the web root at first) and a file name; on Finish the file is created with the subclass's
 * initial content, and its folder and name are answered by getResultFilePath() and
 * getResultFileName().
 */
public abstract class NewCreationWizard extends Wizard {

	/**
	 * May be null; getInitialFolder then answers null as the page's initial selection.
	 */
	private final IProject project;
	private WizardNewFileCreationPage page;
	private boolean promptOpenInEditor;
	private String resultFilePath;
	private String resultFileName;

	protected NewCreationWizard(IProject theProject) {
		this.project = theProject;
		// getPageTitle is called from this constructor, before subclass fields are set, so
		// implementations must not depend on their own fields.
		setWindowTitle(getPageTitle());
		setNeedsProgressMonitor(true);
	}

	/** Extension of the files created, without the dot. */
	protected abstract String getFileExtension();

	/** Title of the wizard and its page. */
	protected abstract String getPageTitle();

	/** Content of a new file. */
	protected abstract String getInitialContents();

	public void addPages() {
		page = new WizardNewFileCreationPage("newFile", //$NON-NLS-1$
				new StructuredSelection(getInitialFolder())) {
			protected InputStream getInitialContents() {
				try {
					// UTF-8 matches the charset that the HTML, JSP and XML templates declare.
					// Every Java runtime must support UTF-8.
					return new ByteArrayInputStream(NewCreationWizard.this.getInitialContents().getBytes("UTF-8")); //$NON-NLS-1$
				} catch (UnsupportedEncodingException e) {
					return null;
				}
			}
		};
		page.setTitle(getPageTitle());
		// For example, extension "jsp" gives "Create a new JSP file."
		page.setDescription("Create a new " + getFileExtension().toUpperCase() + " file."); //$NON-NLS-1$ //$NON-NLS-2$
		page.setFileExtension(getFileExtension());
		addPage(page);
	}

	/** The web root folder of the project if it is a web project, else the project. */
	private IResource getInitialFolder() {
		IWebProject webProject = project != null ? J2EECore.getDefault().getWebProject(project) : null;
		if (webProject != null && webProject.getWebRootPath() != null) {
			IPath root = webProject.getWebRootPath();
			// findMember gives null when the configured web root folder does not exist, so the
			// project is used instead.
			IResource folder = project.findMember(root);
			if (folder != null)
				return folder;
		}
		return project;
	}

	public boolean performFinish() {
		// Null when the page could not create the file; returning false keeps the wizard open.
		IFile file = page.createNewFile();
		if (file == null)
			return false;
		// These are recorded before the prompt, so callers get them even if opening the editor
		// fails. For example, "/Project/WebContent" and "index.jsp".
		resultFilePath = file.getParent().getFullPath().toString();
		resultFileName = file.getName();
		if (promptOpenInEditor
				&& MessageDialog.openQuestion(getShell(), getPageTitle(), "Open " + file.getName() + " in an editor?")) { //$NON-NLS-1$ //$NON-NLS-2$
			try {
				IDE.openEditor(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage(), file);
			} catch (PartInitException e) {
				// A failure to open is only reported; Finish still succeeds, since the file
				// exists.
				MessageDialog.openError(getShell(), getPageTitle(), e.getMessage());
			}
		}
		return true;
	}

	/** Whether Finish asks to open the new file in its editor. */
	public void setPromptOpenInEditor(boolean prompt) {
		this.promptOpenInEditor = prompt;
	}

	/** Workspace path of the folder of the file created, null before Finish. */
	public String getResultFilePath() {
		return resultFilePath;
	}

	/** Name of the file created, null before Finish. */
	public String getResultFileName() {
		return resultFileName;
	}
}
