package com.privavik.struts.easystruts.core;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.osgi.service.prefs.BackingStoreException;

import com.privavik.eclipse.j2eedt.core.IWebProject;
import com.privavik.eclipse.j2eedt.core.J2EECore;

/**
 * The Struts settings of a web project (Struts version, controller servlet name, action URL
 * pattern, base Java package, application resources), kept with the project in its project
 * preferences (.settings/com.privavik.eclipse.struts.prefs). Values set on an instance are read
 * back from it and stored by commitChanges.
 */
public class StrutsProject {

	private static final String QUALIFIER = "com.privavik.eclipse.struts"; //$NON-NLS-1$

	private static final String VERSION = "struts.version"; //$NON-NLS-1$
	private static final String SERVLET_NAME = "struts.servletName"; //$NON-NLS-1$
	private static final String ACTION_PATTERN = "struts.actionPattern"; //$NON-NLS-1$
	private static final String BASE_JAVA_PACKAGE = "struts.baseJavaPackage"; //$NON-NLS-1$
	private static final String APP_RESOURCES = "struts.appResources"; //$NON-NLS-1$

	/** Defaults of settings never stored: Struts 1.1, servlet "action", pattern "*.do". */
	private static final String[][] DEFAULTS = { { VERSION, "1" }, { SERVLET_NAME, "action" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ ACTION_PATTERN, "0" }, { BASE_JAVA_PACKAGE, "" }, { APP_RESOURCES, "" } }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	/** The action URL patterns by their number: 0 = extension mapping, 1 = path mapping. */
	private static final String[] PATTERNS = { "*.do", "/do/*" }; //$NON-NLS-1$ //$NON-NLS-2$

	private final IProject project;
	private final IWebProject webProject;
	/**
	 * These are values set but not yet committed; get reads them before the stored ones.
	 */
	private final Map changes = new HashMap();
	private boolean loadDisabled;

	public StrutsProject(IWebProject theWebProject) {
		this.webProject = theWebProject;
		// The web project must not be null here.
		this.project = theWebProject.getProject();
	}

	public StrutsProject(IProject theProject) {
		this.project = theProject;
		this.webProject = J2EECore.getDefault().getWebProject(theProject);
	}

	/**
	 * The stored settings are not read any more: the instance starts from the defaults, and
	 * commitChanges stores every setting (as a new Struts project is set up).
	 */
	public void disableLoadPolicy() {
		loadDisabled = true;
	}

	/** Stores the settings set on this instance with the project. */
	public void commitChanges() {
		IEclipsePreferences node = new ProjectScope(project).getNode(QUALIFIER);
		for (int i = 0; i < DEFAULTS.length; i++) {
			String key = DEFAULTS[i][0];
			// Only the keys that were set are written, unless loading is disabled; then all five
			// are written, defaults included.
			if (changes.containsKey(key) || loadDisabled)
				node.put(key, get(key));
		}
		try {
			node.flush();
		} catch (BackingStoreException e) {
			Platform.getLog(StrutsProject.class).error("Cannot store the Struts settings of " + project.getName(), e); //$NON-NLS-1$
		}
		// A failed flush is only logged; the pending values are cleared either way.
		changes.clear();
		// Loading is enabled again after a commit.
		loadDisabled = false;
	}

	private String get(String key) {
		if (changes.containsKey(key))
			return (String) changes.get(key);
		// A key not in DEFAULTS has a null default.
		String def = null;
		for (int i = 0; i < DEFAULTS.length; i++)
			if (DEFAULTS[i][0].equals(key))
				def = DEFAULTS[i][1];
		// With no project, only the defaults are known.
		if (loadDisabled || project == null)
			return def;
		return new ProjectScope(project).getNode(QUALIFIER).get(key, def);
	}

	private int getInt(String key) {
		try {
			// A stored value that is not a number reads as 0. Spaces are trimmed, so " 2 " gives
			// 2.
			return Integer.parseInt(get(key).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public IProject getProject() {
		return project;
	}

	public String getName() {
		return project.getName();
	}

	public IWebProject getWebProject() {
		return webProject;
	}

	/** The web root folder relative to the project, e.g. "WebContent". */
	public IPath getWebRootPath() {
		return webProject.getWebRootPath();
	}

	/** 0 = Struts 1.0, 1 = 1.1, 2 = 1.2, 3 = 1.3, 4 = Struts 2. */
	public int getStrutsVersion() {
		return getInt(VERSION);
	}

	public void setStrutsVersion(int theVersion) {
		changes.put(VERSION, String.valueOf(theVersion));
	}

	/** The name of the Struts controller servlet in web.xml. */
	public String getServletName() {
		return get(SERVLET_NAME);
	}

	public void setServletName(String theServletName) {
		changes.put(SERVLET_NAME, theServletName != null ? theServletName : ""); //$NON-NLS-1$
	}

	/** 0 for the extension mapping "*.do", 1 for the path mapping "/do/*". */
	public void setActionPattern(int thePattern) {
		changes.put(ACTION_PATTERN, String.valueOf(thePattern));
	}

	/** The action URL pattern, "*.do" or "/do/*". */
	public String getActionPatternString() {
		// Any value but 1, stored garbage included, gives "*.do".
		return getInt(ACTION_PATTERN) == 1 ? PATTERNS[1] : PATTERNS[0];
	}

	public String getBaseJavaPackage() {
		return get(BASE_JAVA_PACKAGE);
	}

	public void setBaseJavaPackage(String thePackage) {
		changes.put(BASE_JAVA_PACKAGE, thePackage != null ? thePackage : ""); //$NON-NLS-1$
	}

	/** The base name of the application resources bundle. */
	public void setAppResources(String theResources) {
		changes.put(APP_RESOURCES, theResources != null ? theResources : ""); //$NON-NLS-1$
	}

	/**
	 * The web application path that invokes an action: "/logon" gives "/logon.do" with the
	 * pattern "*.do" and "/do/logon" with "/do/*".
	 */
	public String actionPath2WebAppPath(String actionPath) {
		if (actionPath == null)
			return null;
		// The slash is added when missing, so "logon" and "/logon" both give "/do/logon". The
		// extension branch adds none: "logon" gives "logon.do".
		if (getInt(ACTION_PATTERN) == 1)
			return "/do" + (actionPath.startsWith("/") ? "" : "/") + actionPath; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		return actionPath + ".do"; //$NON-NLS-1$
	}

	/**
	 * The action path a web application path invokes ("/logon.do" or "/do/logon" give "/logon"
	 * as the pattern says); a path the pattern does not match is returned as it is.
	 */
	public String webAppPath2ActionPath(String webAppPath) {
		if (webAppPath == null)
			return null;
		// substring(3) keeps the slash, so "/do/logon" gives "/logon" and a bare "/do" does not
		// match. "/logon.do" gives "/logon"; under path mapping a ".do" ending is kept.
		if (getInt(ACTION_PATTERN) == 1) {
			if (webAppPath.startsWith("/do/")) //$NON-NLS-1$
				return webAppPath.substring(3);
		} else if (webAppPath.endsWith(".do")) //$NON-NLS-1$
			return webAppPath.substring(0, webAppPath.length() - 3);
		return webAppPath;
	}
}
