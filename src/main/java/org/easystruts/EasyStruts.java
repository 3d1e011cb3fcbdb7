package org.easystruts;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;

/**
 * The Struts code generation preferences (packages and suffixes of generated classes, JSP
 * folder, copying the Struts TLDs), kept in the preferences of this plug-in (instance scope of
 * {@link #PREF_QUALIFIER}, the store of StrutsPlugin) with the defaults set in its default scope.
 */
public class EasyStruts {

	/** The preference node (the plug-in's id). */
	public static final String PREF_QUALIFIER = "com.privavik.eclipse.struts"; //$NON-NLS-1$

	public static final String PREF_ACTION_PACKAGE = "easystruts.actionPackage"; //$NON-NLS-1$
	public static final String PREF_ACTION_SUFFIX = "easystruts.actionSuffix"; //$NON-NLS-1$
	public static final String PREF_FORM_PACKAGE = "easystruts.formPackage"; //$NON-NLS-1$
	public static final String PREF_FORM_SUFFIX = "easystruts.formSuffix"; //$NON-NLS-1$
	public static final String PREF_JSP_DIRECTORY = "easystruts.jspDirectory"; //$NON-NLS-1$
	public static final String PREF_COPY_STRUTS_TLD = "easystruts.copyStrutsTld"; //$NON-NLS-1$

	private static Pref pref;

	private EasyStruts() {
	}

	/**
	 * Synchronized so the defaults are set only once.
	 */
	public static synchronized Pref getPref() {
		if (pref == null) {
			// The default scope is not stored, so the defaults are set in each session on the
			// first call of getPref.
			IEclipsePreferences defaults = DefaultScope.INSTANCE.getNode(PREF_QUALIFIER);
			defaults.put(PREF_ACTION_PACKAGE, "action"); //$NON-NLS-1$
			defaults.put(PREF_ACTION_SUFFIX, "Action"); //$NON-NLS-1$
			defaults.put(PREF_FORM_PACKAGE, "form"); //$NON-NLS-1$
			defaults.put(PREF_FORM_SUFFIX, "Form"); //$NON-NLS-1$
			defaults.put(PREF_JSP_DIRECTORY, "/form"); //$NON-NLS-1$
			defaults.putBoolean(PREF_COPY_STRUTS_TLD, true);
			pref = new Pref();
		}
		return pref;
	}

	/**
	 * The preference values as they are now.
	 */
	public static class Pref {

		/**
		 * Holds no values; each getter reads the preferences anew, so changes show at once.
		 */
		private Pref() {
		}

		private String get(String key) {
			// Searched through the instance, configuration and default scopes; "" only if none of
			// them holds the key.
			return Platform.getPreferencesService().getString(PREF_QUALIFIER, key, "", null); //$NON-NLS-1$
		}

		/** The sub-package of the module package for Action classes (default "action"). */
		public String getActionPackage() {
			return get(PREF_ACTION_PACKAGE);
		}

		/** Appended to the names of generated Action classes (default "Action"). */
		public String getActionSuffix() {
			return get(PREF_ACTION_SUFFIX);
		}

		/** The sub-package for ActionForm classes (default "form"). */
		public String getFormPackage() {
			return get(PREF_FORM_PACKAGE);
		}

		/** Appended to form bean names and ActionForm classes (default "Form"). */
		public String getFormSuffix() {
			return get(PREF_FORM_SUFFIX);
		}

		/** The web folder new form JSPs go to (default "/form"). */
		public String getJspDirectory() {
			return get(PREF_JSP_DIRECTORY);
		}

		/** Whether adding Struts support copies the Struts TLDs (default true). */
		public boolean getCopyStrutsTldPath() {
			// Falls back to true, like the default scope.
			return Platform.getPreferencesService().getBoolean(PREF_QUALIFIER, PREF_COPY_STRUTS_TLD, true, null);
		}

		/**
		 * The name of the method an Action implements to handle a request in a Struts version:
		 * "perform" in 1.0, "execute" from 1.1 on.
		 */
		public String getRequested(int strutsVersion) {
			// Version 0 (1.0) and below give "perform".
			return strutsVersion <= 0 ? "perform" : "execute"; //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
}
