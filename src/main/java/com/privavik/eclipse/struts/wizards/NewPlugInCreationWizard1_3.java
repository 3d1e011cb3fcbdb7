package com.privavik.eclipse.struts.wizards;

import com.privavik.eclipse.struts.Messages;

import org.easystruts.struts.config.PlugInConfig;

/**
 * Plug-in wizard for Struts 1.3.
 */
public class NewPlugInCreationWizard1_3 extends NewPlugInCreationWizard1_1 {

	public NewPlugInCreationWizard1_3() {
		// false, so the web project is located only after the version below is set, not with
		// version 1.
		super(false);
		setStrutsVersion(3);
		initWebProject();
	}

	public NewPlugInCreationWizard1_3(PlugInConfig thePlugInConfig, int theSrcOffset, int theSrcLength) {
		this();
		setEditData(thePlugInConfig, theSrcOffset, theSrcLength);
		setWindowTitle(Messages.dialog_title_edit_plugin);
	}

	public boolean isWizardSupported(int version) {
		return version == 3;
	}
}
