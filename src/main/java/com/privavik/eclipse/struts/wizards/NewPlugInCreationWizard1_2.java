package com.privavik.eclipse.struts.wizards;

import com.privavik.eclipse.struts.Messages;

import org.easystruts.struts.config.PlugInConfig;

/**
 * Plug-in wizard for Struts 1.2.
 */
public class NewPlugInCreationWizard1_2 extends NewPlugInCreationWizard1_1 {

	public NewPlugInCreationWizard1_2() {
		// false, so the web project is located only after the version below is set, not with
		// version 1.
		super(false);
		setStrutsVersion(2);
		initWebProject();
	}

	public NewPlugInCreationWizard1_2(PlugInConfig thePlugInConfig, int theSrcOffset, int theSrcLength) {
		this();
		setEditData(thePlugInConfig, theSrcOffset, theSrcLength);
		setWindowTitle(Messages.dialog_title_edit_plugin);
	}

	public boolean isWizardSupported(int version) {
		return version == 2;
	}
}
