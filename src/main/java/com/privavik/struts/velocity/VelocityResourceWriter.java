package com.privavik.struts.velocity;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;

import com.privavik.eclipse.core.util.FileCreateUtil;
import com.privavik.eclipse.struts.wizards.NewEasyStrutsWizard;

import org.easystruts.eclipse.utils.ProjectEclipseUtils;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.jface.wizard.IWizardPage;

/**
 * Writes generated files other than Java sources (JSPs) at a path relative to the target project
 * (the web project of the wizard that runs in the container, else the selected project), e.g.
 * "/WebContent/form/login.jsp"; missing folders are created.
 */
public class VelocityResourceWriter {

	private final IWizardContainer container;

	public VelocityResourceWriter(IWizardContainer theContainer) {
		this.container = theContainer;
	}

	IProject getProject() {
		IWizardPage page = container != null ? container.getCurrentPage() : null;
		IWizard wizard = page != null ? page.getWizard() : null;
		if (wizard instanceof NewEasyStrutsWizard && ((NewEasyStrutsWizard) wizard).getWebProject() != null)
			return ((NewEasyStrutsWizard) wizard).getWebProject().getProject();
		return ProjectEclipseUtils.getSelectedProject();
	}

	/**
	 * Writes the content (UTF-8) to the file at the project relative path, replacing an existing
	 * file.
	 * 
	 * @return the file
	 */
	public IFile write(String path, String content) throws CoreException {
		// The path is taken relative to the project even with a leading slash, as IPath.append
		// ignores it.
		IFile file = getProject().getFile(new Path(path));
		byte[] bytes;
		try {
			bytes = content.getBytes("UTF-8"); //$NON-NLS-1$
		} catch (UnsupportedEncodingException e) {
			throw new CoreException(new Status(IStatus.ERROR, "com.privavik.eclipse.struts", e.getMessage(), e)); //$NON-NLS-1$
		}
		// IFile.create fails when the parent folder is missing, so the folders are made first.
		FileCreateUtil.createFolders(file.getParent());
		// An existing file is overwritten with force and with local history kept.
		if (file.exists())
			file.setContents(new ByteArrayInputStream(bytes), true, true, null);
		else {
			file.create(new ByteArrayInputStream(bytes), true, null);
			// The charset is recorded only for a newly created file.
			file.setCharset("UTF-8", null); //$NON-NLS-1$
		}
		return file;
	}
}
