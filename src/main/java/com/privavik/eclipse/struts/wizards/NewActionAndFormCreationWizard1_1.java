/*
 * Form-and-action wizard that sets no Struts version itself and only initializes the web project.
 */
package com.privavik.eclipse.struts.wizards;

public class NewActionAndFormCreationWizard1_1 extends
        NewActionAndFormCreationWizard {
    public NewActionAndFormCreationWizard1_1() {
        initWebProject();
    }
}
