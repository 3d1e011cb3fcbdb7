package org.easystruts.eclipse;

import com.privavik.struts.easystruts.core.StrutsProject;

/**
 * Struts version numbers: 0 = 1.0, 1 = 1.1, 2 = 1.2, 3 = 1.3, 4 = Struts 2.
 */
public class StrutsVersions {
	private static final String[] VERSIONS = { "1.0", "1.1", "1.2", "1.3", "2.1" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

	/** The project's Struts version as text ("1.2"); an unknown number is shown as it is. */
	public static String getVersionString(StrutsProject project) {
		int version = project.getStrutsVersion();
		// Numbers outside the table are shown as digits rather than failing. For example, 7 gives
		// "7" and -1 gives "-1".
		return version >= 0 && version < VERSIONS.length ? VERSIONS[version] : String.valueOf(version);
	}
}
