package com.privavik.eclipse.core.portability;

import java.util.ResourceBundle;

/**
 * Texts of the editor actions (keys "&lt;prefix&gt;label", "tooltip", "description"), in
 * com/privavik/eclipse/core/portability/editoractions.properties.
 */
public class ResourceHandler {

	/**
	 * Looked up with the default locale on each call; ResourceBundle caches the bundle. A missing
	 * properties file throws MissingResourceException.
	 */
	public static ResourceBundle getResourceBundle() {
		return ResourceBundle.getBundle("com.privavik.eclipse.core.portability.editoractions"); //$NON-NLS-1$
	}
}
