package com.privavik.eclipse.struts.wizards;

import com.privavik.eclipse.j2eedt.core.IWebProject;

/**
 * Represents the action of creating a Struts Module object
 * 
 */
public class NewModuleCreationWizard1_3 extends NewModuleCreationWizard1_1 {
	/**
	 * Constructor: Create a new Struts Module 1.3
	 */
	public NewModuleCreationWizard1_3() {
        // false skips initialising the web project; version 3 replaces the 1 that the parent set.
        super(false);
        setStrutsVersion(3);
	}
    
    public NewModuleCreationWizard1_3(IWebProject webProject) {
        // The version is set here because the parent's web-project constructor sets none.
        super(webProject);
        setStrutsVersion(3);
    }
}
