package org.easystruts.eclipse.utils;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;

/**
 * The Struts project nature and the project the user works on (set from the selection and the
 * active Struts editor).
 */
public class ProjectEclipseUtils {
	public static final String EASY_STRUTS_NATURE_ID = "com.privavik.eclipse.cross.easystruts.eclipse.easystrutsnature"; //$NON-NLS-1$

	/**
	 * Read and written only through the synchronized accessors, so all threads see the latest
	 * project.
	 */
	private static IProject selectedProject;

	public static synchronized IProject getSelectedProject() {
		return selectedProject;
	}

	public static synchronized void setSelectedProject(IProject project) {
		selectedProject = project;
	}

	/** The Java project of the selected project, or null when it is none (or not open). */
	public static IJavaProject getSelectedJavaProject() {
		IProject project = getSelectedProject();
		try {
			// hasNature throws on a closed project, hence the isOpen check first.
			if (project != null && project.isOpen() && project.hasNature(JavaCore.NATURE_ID))
				return JavaCore.create(project);
		} catch (CoreException e) {
			// not accessible: no Java project
		}
		return null;
	}

	/** An open project with the Struts nature. */
	public static boolean hasEasyStrutsNature(IProject project) {
		try {
			return project != null && project.isOpen() && project.hasNature(EASY_STRUTS_NATURE_ID);
		} catch (CoreException e) {
			return false;
		}
	}

	/** Adds the Struts nature (which installs the Struts config validation builder). */
	public static void addEasyStrutsNature(IProject project) throws CoreException {
		// A closed project counts as having no nature here; getDescription then fails with
		// CoreException.
		if (hasEasyStrutsNature(project))
			return;
		IProjectDescription description = project.getDescription();
		String[] natures = description.getNatureIds();
		String[] newNatures = new String[natures.length + 1];
		System.arraycopy(natures, 0, newNatures, 0, natures.length);
		// Appended after the existing natures, which keep their order.
		newNatures[natures.length] = EASY_STRUTS_NATURE_ID;
		description.setNatureIds(newNatures);
		project.setDescription(description, null);
	}

	public static synchronized void setStrutsEditContextFinder(IStrutsEditContextFinder finder) {
	}
}
