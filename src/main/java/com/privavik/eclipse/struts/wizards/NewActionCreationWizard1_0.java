/*
 * Action wizard for Struts version 0. The edit constructor lets the parent store the edit data
 * first. Then it sets the version and initializes the web project.
 */
package com.privavik.eclipse.struts.wizards;

import org.easystruts.struts.config.ActionConfig;

public class NewActionCreationWizard1_0 extends NewActionCreationWizard {
    public NewActionCreationWizard1_0(ActionConfig theActionConfig, int srcOffset, int length) {
        super(theActionConfig, srcOffset, length);
        setStrutsVersion(0);
        initWebProject();
    }
    public NewActionCreationWizard1_0() {
        setStrutsVersion(0);
        initWebProject();
    }
}
