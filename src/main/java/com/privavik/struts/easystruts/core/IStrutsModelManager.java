package com.privavik.struts.easystruts.core;

import org.easystruts.struts.config.ActionConfig;
import org.eclipse.core.runtime.IPath;

/**
 * The model of an open struts-config file as the flow designer uses it.
 */
public interface IStrutsModelManager {

	/** A page (JSP, HTML or XML file) was created from the designer. */
	void createdPage(IPath thePath);

	/** The action mappings of the file. */
	ActionConfig[] getActionConfigs();
}
