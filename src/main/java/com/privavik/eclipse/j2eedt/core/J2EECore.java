package com.privavik.eclipse.j2eedt.core;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.preferences.ScopedPreferenceStore;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * Entry point to the web projects of the workspace and to the J2EE preferences.
 */
public class J2EECore {
	public static final String WEB_NATURE_ID = "com.privavik.eclipse.j2eedt.webnature"; //$NON-NLS-1$
	/** Validate struts*.xml files placed directly in WEB-INF or META-INF of web projects. */
	public static final String PREF_XML_VALIDATION = "j2ee.enable.xml.validation"; //$NON-NLS-1$
	/** Validate every struts*.xml file of any project. */
	public static final String PREF_XML_VALIDATION_ALL = "j2ee.enable.xml.validation.all"; //$NON-NLS-1$

	/**
	 * Created eagerly. Its only state is the preference store created on first use.
	 */
	private static final J2EECore INSTANCE = new J2EECore();

	private IPreferenceStore preferenceStore;

	public static J2EECore getDefault() {
		return INSTANCE;
	}

	/** The web project of that name, or null when there is no such open web project. */
	public IWebProject getWebProject(String projectName) {
		return getJ2EEProject(projectName);
	}

	public IWebProject getWebProject(IProject project) {
		// A new J2EEProject on each call; its equals compares by project, so use that rather than
		// identity.
		return project != null && J2EEProjectUtil.hasWebNature(project) ? new J2EEProject(project) : null;
	}

	public J2EEProject getJ2EEProject(String projectName) {
		// A null or empty name gives null without consulting the workspace.
		if (projectName == null || projectName.length() == 0)
			return null;
		// getProject gives a handle even for a project that does not exist; hasWebNature decides.
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
		return J2EEProjectUtil.hasWebNature(project) ? new J2EEProject(project) : null;
	}

	/** The open web projects of the workspace, in workspace order. */
	public Collection<IWebProject> getWebProjects() {
		IProject[] projects = ResourcesPlugin.getWorkspace().getRoot().getProjects();
		// A new list on each call, possibly empty.
		Collection<IWebProject> result = new ArrayList<IWebProject>();
		for (int i = 0; i < projects.length; i++) {
			IWebProject webProject = getWebProject(projects[i]);
			if (webProject != null)
				result.add(webProject);
		}
		return result;
	}

	public Image getWebProjectIcon() {
		return PlatformUI.getWorkbench().getSharedImages().getImage(IDE.SharedImages.IMG_OBJ_PROJECT);
	}

	/**
	 * The J2EE preferences (PREF_XML_VALIDATION...), kept with this bundle's instance
	 * preferences; J2EEPreferenceInitializer gives their defaults.
	 */
	public synchronized IPreferenceStore getPreferenceStore() {
		// Created once, under the lock, so concurrent callers share one store. It holds this
		// bundle's instance scope, where the initializer's defaults also go.
		if (preferenceStore == null)
			preferenceStore = new ScopedPreferenceStore(InstanceScope.INSTANCE, getBundle().getSymbolicName());
		return preferenceStore;
	}

	public void log(String message) {
		log(message, null);
	}

	public void log(String message, Throwable t) {
		Bundle bundle = getBundle();
		// J2EECore is not a plug-in class, so its bundle is found from the class itself.
		Platform.getLog(bundle).log(new Status(IStatus.ERROR, bundle.getSymbolicName(), IStatus.OK, String.valueOf(message), t));
	}

	private static Bundle getBundle() {
		return FrameworkUtil.getBundle(J2EECore.class);
	}
}
