/*
 * Form bean wizard fixed to Struts version index 1; both the create and edit constructors set it
 * before calling initWebProject.
 */
package com.privavik.eclipse.struts.wizards;

import org.easystruts.struts.config.FormBeanConfig;

public class NewFormCreationWizard1_1 extends NewFormCreationWizard {
	public NewFormCreationWizard1_1() {
		setStrutsVersion(1);
		initWebProject();
	}

	public NewFormCreationWizard1_1(FormBeanConfig theFormBeanConfig,
			int srcOffset, int length) {
		super(theFormBeanConfig, srcOffset, length);
		setStrutsVersion(1);
		initWebProject();
	}
}
