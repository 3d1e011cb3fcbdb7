/*
 * Forward wizard bound to Struts version code 3. After the parent constructor stores edit data or
 * an action config, every constructor calls setStrutsVersion(3) and then initWebProject. The
 * no-argument and flag-only forms supply a null forward with zero offset and length, which opens
 * the wizard in create mode.
 */
package com.privavik.eclipse.struts.wizards;

import org.easystruts.struts.config.ActionConfig;
import org.easystruts.struts.config.ForwardConfig;

/**
 * <code>com.privavik.eclipse.struts.wizards.NewForwardCreationWizard1_3</code>
 * 
 *
 */
public class NewForwardCreationWizard1_3 extends NewForwardCreationWizard {

	/**
	 * Default constructor.
	 */
	public NewForwardCreationWizard1_3() {
		this(null, 0, 0, false);
	}

	public NewForwardCreationWizard1_3(boolean isModelerContextFlag) {
		this(null, 0, 0, isModelerContextFlag);
	}
	
	public NewForwardCreationWizard1_3(ForwardConfig theForwardConfig, int srcOffset, int length, boolean isModelerContextFlag) {
		super(theForwardConfig, srcOffset, length, isModelerContextFlag);
		setStrutsVersion(3);
		initWebProject();
	}
		
	public NewForwardCreationWizard1_3(ActionConfig theActionConfig, String fixedPath, boolean isModelerContext) {
		super(theActionConfig, fixedPath, isModelerContext);
		setStrutsVersion(3);
		initWebProject();
	}

}
