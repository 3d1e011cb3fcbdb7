package com.privavik.eclipse.core.util;

import java.io.InputStream;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.ui.IWorkbench;

/**
 * Creates a workspace file with the given content in a container given by its full workspace path
 * (e.g. "/Project/WebContent/WEB-INF"), creating missing folders. An existing file is kept.
 */
public class FileCreateUtil {
	private final String containerPath;
	private final String fileName;
	private final InputStream content;

	/**
	 * @param workbench the workbench the file is created for (not needed to create it)
	 */
	public FileCreateUtil(String containerPath, String fileName, InputStream content, IWorkbench workbench) {
		this.containerPath = containerPath;
		this.fileName = fileName;
		this.content = content;
	}

	public void createNewFile() throws CoreException {
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		// containerPath is a full workspace path. For example, "/Project/WebContent/WEB-INF" plus
		// "web.xml" gives "/Project/WebContent/WEB-INF/web.xml".
		IFile file = root.getFile(new Path(containerPath).append(fileName));
		// An existing file is left untouched and the content stream is not read.
		if (file.exists())
			return;
		createFolders(file.getParent());
		file.create(content, true, null);
	}

	/**
	 * Creates the folder, if missing, with its missing parent folders; a project or the workspace
	 * root is left as it is.
	 */
	public static void createFolders(IContainer container) throws CoreException {
		// Recursion stops at an existing container, or at a project or the root, which are never
		// created here. A missing project makes the top folder's create fail.
		if (container.exists() || !(container instanceof IFolder))
			return;
		// Parents come first, because a folder cannot be created under a missing one.
		createFolders(container.getParent());
		((IFolder) container).create(true, true, null);
	}
}
