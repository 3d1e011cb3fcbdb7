package org.easystruts;

/**
 * A list entry standing for a project in which no Struts support was found.
 */
public class NoStrutsSupportFound {

	/**
	 * Stored as given; a null name stays null.
	 */
	private final String projectName;

	public NoStrutsSupportFound(String theProjectName) {
		this.projectName = theProjectName;
	}

	public String getProjectName() {
		return projectName;
	}
}
