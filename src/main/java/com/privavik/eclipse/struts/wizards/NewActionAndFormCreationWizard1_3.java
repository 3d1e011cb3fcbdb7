/*
 * Form-and-action wizard for Struts version 3. The version is set before the web project is
 * initialized.
 */
package com.privavik.eclipse.struts.wizards;

public class NewActionAndFormCreationWizard1_3 extends
        NewActionAndFormCreationWizard {
    public NewActionAndFormCreationWizard1_3() {
        setStrutsVersion(3);
        initWebProject();
    }
}
