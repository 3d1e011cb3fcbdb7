package com.privavik.eclipse.core.util;

import org.eclipse.ui.dialogs.PreferencesUtil;

public class PreferencesUtils {

	/** Opens the preferences dialog on the page with the given id. */
	public static void openCapabilitiesPreferences(String pageId) {
		// Listing only pageId limits the dialog's page tree to that single page.
		PreferencesUtil.createPreferenceDialogOn(Util.getActiveShell(), pageId, new String[] { pageId }, null).open();
	}
}
