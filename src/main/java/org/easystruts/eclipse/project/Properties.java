package org.easystruts.eclipse.project;

/**
 * Settings of a Struts project or wizard, as key/value pairs.
 */
public class Properties extends java.util.Properties {
	/**
	 * Fixed serial id, because java.util.Properties is Serializable.
	 */
	private static final long serialVersionUID = 1L;
}
