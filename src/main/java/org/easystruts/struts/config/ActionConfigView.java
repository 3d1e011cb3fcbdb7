package org.easystruts.struts.config;

/**
 * A read-only view of an action mapping, labelled by its path.
 */
public interface ActionConfigView {

	/**
	 * Module-relative, like the path attribute of an action element.
	 */
	String getPath();
}
