/*
 * Message-resources wizard for Struts version 2, reusing the version 1 page and perform; it
 * differs only in the version set before the web project is initialised and in the version it
 * reports as supported.
 */
package com.privavik.eclipse.struts.wizards;

import com.privavik.eclipse.struts.Messages;

import org.easystruts.struts.config.MessageResourcesConfig;

public class NewMessageResourcesCreationWizard1_2 extends NewMessageResourcesCreationWizard1_1{

	public NewMessageResourcesCreationWizard1_2()
	{
		// false defers initWebProject in the parent constructor until the version is set to 2.
		super( false );
		setStrutsVersion(2);
		initWebProject();
	}
	
	/**
	 * Edit constructor like the parent's, layered on the version 2 setup done by this().
	 */
	public NewMessageResourcesCreationWizard1_2(MessageResourcesConfig theMessageResourcesConfig, int theSrcOffset, int theSrcLength) {
		this();
        setEditData( theMessageResourcesConfig, theSrcOffset, theSrcLength );
        setWindowTitle( Messages.dialog_title_edit_message_resources );
	}


	/**
	 * Matches version 2 alone.
	 */
	public boolean isWizardSupported(int version) {
		return version==2;
	}
}
