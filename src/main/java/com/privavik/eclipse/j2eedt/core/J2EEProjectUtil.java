package com.privavik.eclipse.j2eedt.core;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

/**
 * Web nature test and the bracket around an upgrade of a web project (adding a capability): only
 * one upgrade of a project runs at a time.
 */
public class J2EEProjectUtil {
	/**
	 * Maps each project to the requester whose upgrade is running. An entry exists only between a
	 * successful beginProjectUpgrade and its end, and it is read and changed only under the class
	 * lock.
	 */
	private static final Map<IProject, Object> upgrading = new HashMap<IProject, Object>();

	/** An open project with the web nature. */
	public static boolean hasWebNature(IProject project) {
		try {
			return project != null && project.isOpen() && project.hasNature(J2EECore.WEB_NATURE_ID);
		} catch (CoreException e) {
			return false;
		}
	}

	/**
	 * Starts an upgrade of the web project by the requester; false when the project is no open
	 * web project or another upgrade of it is running.
	 */
	public static synchronized boolean beginProjectUpgrade(IProject project, Object requester) {
		if (!hasWebNature(project) || upgrading.containsKey(project))
			return false;
		upgrading.put(project, requester);
		return true;
	}

	/** Ends the requester's upgrade and refreshes the project so the new files are seen. */
	public static void projectUpgraded(IProject project, Object requester) {
		if (!end(project, requester))
			return;
		// The refresh runs outside the class lock and after the entry is removed, so a new upgrade
		// of the project may begin while it runs.
		try {
			project.refreshLocal(IResource.DEPTH_INFINITE, null);
		} catch (CoreException e) {
			J2EECore.getDefault().log("Refresh after the upgrade of " + project.getName() + " failed", e); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * Ends the requester's upgrade without a refresh. Nothing happens when that requester has no
	 * upgrade of the project running.
	 */
	public static void projectUpgradeCanceled(IProject project, Object requester) {
		end(project, requester);
	}

	private static synchronized boolean end(IProject project, Object requester) {
		// Only the requester that began the upgrade can end it, compared by identity, so an equal
		// but different object ends nothing. When no upgrade of the project is running, nothing
		// happens.
		if (project == null || upgrading.get(project) != requester)
			return false;
		upgrading.remove(project);
		return true;
	}
}
