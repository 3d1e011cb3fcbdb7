/*
 * Form bean wizard fixed to Struts version index 0 in both constructors, applied before
 * initWebProject runs for new and edited forms.
 */
package com.privavik.eclipse.struts.wizards;

import org.easystruts.struts.config.FormBeanConfig;

public class NewFormCreationWizard1_0 extends NewFormCreationWizard {
	public NewFormCreationWizard1_0() {
		setStrutsVersion(0);
		initWebProject();
	}

	public NewFormCreationWizard1_0(FormBeanConfig theFormBeanConfig,
			int srcOffset, int length) {
		super(theFormBeanConfig, srcOffset, length);
		setStrutsVersion(0);
		initWebProject();
	}
}
