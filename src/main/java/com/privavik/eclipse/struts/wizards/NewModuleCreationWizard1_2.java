package com.privavik.eclipse.struts.wizards;

import com.privavik.eclipse.j2eedt.core.IWebProject;

/**
 * Represents the action of creating a Struts Module object
 * 
 */
public class NewModuleCreationWizard1_2 extends NewModuleCreationWizard1_1 {
	/**
	 * Constructor: Create a new Struts Module 1.2
	 */
	public NewModuleCreationWizard1_2() {
        // false skips initialising the web project in the parent constructor; version 2 then
        // replaces the 1 that the parent set.
        super(false);
        setStrutsVersion(2);
	}
    
    /**
     * Constructor: Create a new Struts Module 1.2
     * @param webProject - web project to check for
     * struts applications
     */
    public NewModuleCreationWizard1_2(IWebProject webProject) {
        // The parent's web-project constructor sets no version, so it is set here.
        super(webProject);
        setStrutsVersion(2);
    }
}
