/*
 * Form bean wizard fixed to Struts version index 2, set in the create and edit constructors just
 * before initWebProject runs.
 */
package com.privavik.eclipse.struts.wizards;

import org.easystruts.struts.config.FormBeanConfig;

public class NewFormCreationWizard1_2 extends NewFormCreationWizard {
	public NewFormCreationWizard1_2() {
		setStrutsVersion(2);
		initWebProject();
	}

	public NewFormCreationWizard1_2(FormBeanConfig theFormBeanConfig,
			int srcOffset, int length) {
		super(theFormBeanConfig, srcOffset, length);
		setStrutsVersion(2);
		initWebProject();
	}
}
