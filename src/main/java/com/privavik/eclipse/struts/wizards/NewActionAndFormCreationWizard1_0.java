/*
 * Form-and-action wizard for Struts version 0. The version is set before the web project is
 * initialized.
 */
package com.privavik.eclipse.struts.wizards;

public class NewActionAndFormCreationWizard1_0 extends
        NewActionAndFormCreationWizard {
    public NewActionAndFormCreationWizard1_0() {
        setStrutsVersion(0);
        initWebProject();
    }
}
