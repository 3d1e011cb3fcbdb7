package com.privavik.eclipse.struts.wizards;

import com.privavik.eclipse.struts.Messages;
import com.privavik.eclipse.struts.StrutsPlugin;

import org.easystruts.struts.config.ExceptionConfig;
import org.eclipse.jdt.internal.ui.JavaPlugin;

/**
 * Wizard used to create new exceptions within a module for Struts
 * version 1.2. It behaves the same as the 1.1 wizard.
 *
 */
public class NewExceptionCreationWizard1_2 extends NewExceptionCreationWizard1_1 {

    /** Constructor used to create new exceptions for a given module. */
    public NewExceptionCreationWizard1_2() {
        // Passing false defers initWebProject until version 2 is set, so the project is looked up
        // for 1.2.
        super( false );
        setStrutsVersion( 2 );
        initWebProject();

        // These calls repeat what the parent constructor already did, leaving the same image,
        // settings and title.
        setDefaultPageImageDescriptor( create(StrutsPlugin.EXCEPTION_WIZ_IMAGE) );
        setDialogSettings( JavaPlugin.getDefault().getDialogSettings() );
        setWindowTitle( Messages.dialog_title_new_struts_exception );
    }

	/**
	 * Constructor used to edit exception configurations of a given
	 * module.
	 * 
	 * @param theExceptionConfig the configuration to edit.
	 * @param theSrcOffset the offset of this component within its module
	 *        source code.
	 * @param theSrcLength the length of this component in the source code.
	 */
	public NewExceptionCreationWizard1_2(ExceptionConfig theExceptionConfig, int theSrcOffset, int theSrcLength) {
        this();
		setEditData( theExceptionConfig, theSrcOffset, theSrcLength );

		setWindowTitle(Messages.dialog_title_edit_struts_exception);
	}
	
	/* (non-Javadoc)
	 * @see com.privavik.eclipse.struts.wizards.NewExceptionCreationWizard1_1#isWizardSupported(int)
	 */
	public boolean isWizardSupported( int version ) {
		// Only version 2 is accepted, which replaces the parent's version 1 check.
		if( version == 2 )
			return true;
		return false;
	}
}
