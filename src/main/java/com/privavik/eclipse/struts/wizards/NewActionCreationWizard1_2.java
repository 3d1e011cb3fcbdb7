/*
 * Action wizard for Struts version 2. The edit constructor lets the parent store the edit data
 * first. Then it sets the version and initializes the web project.
 */
package com.privavik.eclipse.struts.wizards;

import org.easystruts.struts.config.ActionConfig;

public class NewActionCreationWizard1_2 extends NewActionCreationWizard {
    public NewActionCreationWizard1_2(ActionConfig theActionConfig, int srcOffset, int length) {
        super(theActionConfig, srcOffset, length);
        setStrutsVersion(2);
        initWebProject();
    }
    public NewActionCreationWizard1_2() {
        setStrutsVersion(2);
        initWebProject();
    }
}
