package com.privavik.eclipse.j2eedt.core;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;

/** Defaults of the J2EE preferences: validate Struts files in WEB-INF/META-INF of web projects. */
public class J2EEPreferenceInitializer extends AbstractPreferenceInitializer {

	/**
	 * setDefault keeps values the user has set. The defaults go to the same store that
	 * getPreferenceStore returns.
	 */
	public void initializeDefaultPreferences() {
		IPreferenceStore store = J2EECore.getDefault().getPreferenceStore();
		store.setDefault(J2EECore.PREF_XML_VALIDATION, true);
		store.setDefault(J2EECore.PREF_XML_VALIDATION_ALL, false);
	}
}
