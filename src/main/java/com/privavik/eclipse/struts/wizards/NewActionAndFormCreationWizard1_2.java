/*
 * Form-and-action wizard for Struts version 2. The version is set before the web project is
 * initialized.
 */
package com.privavik.eclipse.struts.wizards;

public class NewActionAndFormCreationWizard1_2 extends
        NewActionAndFormCreationWizard {
    public NewActionAndFormCreationWizard1_2() {
        setStrutsVersion(2);
        initWebProject();
    }
}
