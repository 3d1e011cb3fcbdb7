package org.easystruts;

/**
 * Thrown when a project or module that should have Struts support has none.
 */
public class NoStrutsSupportException extends Exception {

	/**
	 * Kept fixed so serialized instances stay compatible between builds of this class.
	 */
	private static final long serialVersionUID = 1L;
}
