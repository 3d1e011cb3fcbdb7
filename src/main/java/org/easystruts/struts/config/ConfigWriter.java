package org.easystruts.struts.config;

/**
 * A config element that the dialogs and lists show by its identifying value (a forward's name,
 * an exception's type, a property's name...).
 */
public interface ConfigWriter {

	/** The value that identifies the element among its siblings. */
	String getStrutsKeyValue();
}
