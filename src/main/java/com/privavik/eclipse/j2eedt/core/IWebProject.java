package com.privavik.eclipse.j2eedt.core;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.IJavaProject;

/**
 * A project with the web nature: its web root folder, deployment descriptor and servlet
 * specification.
 */
public interface IWebProject {

	/**
	 * In J2EEProject the web root paths may name a missing folder, and getWebRootOSPath is null
	 * for a project with no location.
	 */
	IProject getProject();

	String getName();

	/**
	 * A JavaCore handle made on each call, whether or not the project has the Java nature.
	 */
	IJavaProject getJavaProject();

	/** The web root folder relative to the project, e.g. "WebContent". */
	IPath getWebRootPath();

	/** The web root folder's full workspace path, e.g. "/Project/WebContent". */
	IPath getFullWebRootPath();

	/** The web root folder's location in the file system. */
	IPath getWebRootOSPath();

	/** &lt;web root&gt;/WEB-INF/web.xml (which may not exist). */
	IFile getDeploymentDescriptorFile();

	/** The servlet specification version of web.xml, e.g. "2.3", "2.4", "2.5". */
	String getServletSpec();

	/** Whether the servlet specification is 2.5 (JEE 5) or later. */
	boolean isJEE5PlusSpec();
}
