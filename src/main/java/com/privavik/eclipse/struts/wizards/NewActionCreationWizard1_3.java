/*
 * Action wizard for Struts version 3. The edit constructor lets the parent store the edit data
 * first. Then it sets the version and initializes the web project.
 */
package com.privavik.eclipse.struts.wizards;

import org.easystruts.struts.config.ActionConfig;

public class NewActionCreationWizard1_3 extends NewActionCreationWizard {
    public NewActionCreationWizard1_3(ActionConfig theActionConfig, int srcOffset, int length) {
        super(theActionConfig, srcOffset, length);
        setStrutsVersion(3);
        initWebProject();
    }
    public NewActionCreationWizard1_3() {
        setStrutsVersion(3);
        initWebProject();
    }
}
