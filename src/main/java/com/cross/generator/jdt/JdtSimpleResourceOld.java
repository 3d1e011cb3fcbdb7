package com.cross.generator.jdt;

import com.privavik.eclipse.core.util.FileCreateUtil;
import com.privavik.eclipse.struts.Messages;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.eclipse.ui.wizards.newresource.BasicNewResourceWizard;

/**
 * Creates (or replaces) a file with the given content in a workspace folder, e.g. path
 * "Project/WebContent/WEB-INF" and name "web.xml"; missing folders are created. The work runs in
 * the given runnable context, and the file is revealed in the workbench's active window.
 */
public class JdtSimpleResourceOld {

	private final String path;
	private final String fileName;
	private final InputStream content;
	private final IRunnableContext context;
	private final IWorkbench workbench;

	public JdtSimpleResourceOld(String thePath, String theFileName, InputStream theContent,
			IRunnableContext theContext, IWorkbench theWorkbench) {
		this.path = thePath;
		this.fileName = theFileName;
		this.content = theContent;
		this.context = theContext;
		this.workbench = theWorkbench;
	}

	public void create() throws CoreException, InvocationTargetException, InterruptedException {
		// The path is read relative to the workspace root, so its first segment is the project.
		final IFile file = ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(path).append(fileName));
		// One workspace operation covers both folder and file creation, so resource change
		// notifications come once, at the end.
		WorkspaceModifyOperation op = new WorkspaceModifyOperation() {
			protected void execute(IProgressMonitor monitor) throws CoreException {
				if (monitor != null)
					monitor.beginTask(MessageFormat.format(Messages.JdtSimpleResourceOld_create_file,
							file.getFullPath().toString()), 1);
				// Folders come first, because create and setContents fail under a missing parent.
				FileCreateUtil.createFolders(file.getParent());
				// setContents keeps the old contents in local history (force and keepHistory are
				// true).
				if (file.exists())
					file.setContents(content, true, true, null);
				else
					file.create(content, true, null);
				if (monitor != null)
					monitor.done();
			}
		};
		// fork=false runs in the calling thread and cancelable=false prevents cancelling midway.
		// With no context, the operation runs directly.
		if (context != null)
			context.run(false, false, op);
		else
			op.run(null);
		// Reveal only after the operation has finished, so the file exists. This is skipped when
		// no window is active.
		if (workbench != null && workbench.getActiveWorkbenchWindow() != null)
			BasicNewResourceWizard.selectAndReveal(file, workbench.getActiveWorkbenchWindow());
	}
}
