package com.privavik.eclipse.jdom;

import org.eclipse.core.runtime.Platform;

/**
 * Makes the outputters that turn config elements into text, indented as the XML editor's
 * formatting preferences say (indentation character and size of org.eclipse.wst.xml.core).
 */
public class XMLOutputterFactory {

	private static final String XML_CORE = "org.eclipse.wst.xml.core"; //$NON-NLS-1$

	private static final XMLOutputterFactory SINGLETON = new XMLOutputterFactory();

	public static XMLOutputterFactory getSingleton() {
		return SINGLETON;
	}

	/** An outputter with the current indentation preference. */
	public XMLOutputController getOutputter() {
		// The preferences are read on every call, so a change applies to the next outputter. Unset
		// values default to a tab and a size of 1.
		String indentChar = Platform.getPreferencesService().getString(XML_CORE, "indentationChar", "tab", null); //$NON-NLS-1$ //$NON-NLS-2$
		int size = Platform.getPreferencesService().getInt(XML_CORE, "indentationSize", 1, null); //$NON-NLS-1$
		StringBuffer indent = new StringBuffer();
		// At least one character is used even for a size of 0 or less. "space" with size 4 gives
		// four spaces; any other value gives tabs.
		for (int i = 0; i < Math.max(1, size); i++)
			indent.append("space".equals(indentChar) ? ' ' : '\t'); //$NON-NLS-1$
		return new XMLOutputController(indent.toString());
	}
}
