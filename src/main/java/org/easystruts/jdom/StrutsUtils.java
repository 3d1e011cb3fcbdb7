package org.easystruts.jdom;

/**
 * Checks of the names and paths typed into struts-config attributes.
 */
public class StrutsUtils {

	/** Characters a name cannot hold. */
	private static final String NAME_SPECIALS = "<>&\"'"; //$NON-NLS-1$

	/** Characters a path cannot hold (a query string may use '&' and '='). */
	private static final String PATH_SPECIALS = "<>\"'"; //$NON-NLS-1$

	private StrutsUtils() {
	}

	/** A name (form bean, forward, module...): not empty, no white space, no quote, '&' or angle bracket. */
	public static boolean validateName(String name) {
		return isValid(name, NAME_SPECIALS);
	}

	/**
	 * A module-relative path (action, forward, input...): begins with "/", no white space, no
	 * quote or angle bracket.
	 */
	public static boolean validateConfigPath(String path) {
		// Checked after isValid, so a null path never reaches startsWith.
		return isValid(path, PATH_SPECIALS) && path.startsWith("/"); //$NON-NLS-1$
	}

	private static boolean isValid(String text, String specials) {
		// Null and empty text are both invalid.
		if (text == null || text.length() == 0)
			return false;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// Any whitespace, including tabs and line breaks, makes the text invalid.
			if (Character.isWhitespace(c) || specials.indexOf(c) >= 0)
				return false;
		}
		return true;
	}
}
