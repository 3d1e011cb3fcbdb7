package com.privavik.eclipse.j2eedt.core;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectNature;

/** The web project nature (J2EECore.WEB_NATURE_ID); it installs nothing. */
public class WebNature implements IProjectNature {
	private IProject project;

	/**
	 * There is nothing to add to or remove from the project, because the nature only marks it as a
	 * web project.
	 */
	public void configure() {
	}

	public void deconfigure() {
	}

	public IProject getProject() {
		return project;
	}

	public void setProject(IProject project) {
		this.project = project;
	}
}
