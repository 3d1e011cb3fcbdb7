package com.privavik.eclipse.struts.wizards;

import com.privavik.eclipse.core.vU;
import com.privavik.eclipse.struts.Messages;
import com.privavik.eclipse.struts.StrutsPlugin;
import com.privavik.eclipse.struts.editor.multipage.StrutsConfigEditor;

import org.easystruts.eclipse.utils.ProjectEclipseUtils;
import org.easystruts.struts.config.ConfigHolder;
import org.easystruts.struts.config.ExceptionConfig;
import org.eclipse.jdt.internal.ui.JavaPlugin;

/**
 * Wizard used to create new exceptions within a module.
 *
 */
public class NewExceptionCreationWizard1_1 extends NewEasyStrutsWizard {

    /** Constructor used to create new exceptions for a given module. */
    public NewExceptionCreationWizard1_1() {
        // The public constructor always locates the web project, while subclasses pass false so
        // they can set their own version first.
        this( true );
    }

    /**
     * Constructs a new wizard instance.
     *
     * @param shouldInitWebProject indicates whether proper web project should
     *         be located and initialized
     */
    protected NewExceptionCreationWizard1_1(boolean shouldInitWebProject) {
        super();

        setStrutsVersion( 1 );
        // initWebProject must come after setStrutsVersion so that it sees the right version.
        if ( shouldInitWebProject ) {
        	initWebProject();
    	}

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
	public NewExceptionCreationWizard1_1(ExceptionConfig theExceptionConfig, int theSrcOffset, int theSrcLength) {
        // The create constructor runs first, and the edit title set below replaces its create
        // title.
        this();
		setEditData( theExceptionConfig, theSrcOffset, theSrcLength );

		setWindowTitle(Messages.dialog_title_edit_struts_exception);
	}

	/* (non-Javadoc)
	 * @see com.privavik.eclipse.struts.wizards.NewEasyStrutsWizard#setPages()
	 */
	public void setPages() {
		if (isEditor())
			exceptionWizardPage = new NewExceptionWizardPage((ExceptionConfig) getConfig(ExceptionConfig.class));
		else
			exceptionWizardPage = new NewExceptionWizardPage();

		addPage(exceptionWizardPage);
		exceptionWizardPage.init(getSelection());
	}

	/* (non-Javadoc)
	 * @see com.privavik.eclipse.struts.wizards.NewEasyStrutsWizard#perform()
	 */
	public boolean perform() {
		// The result of this call is ignored here, so perform goes on whatever it returns.
		vU.A__111164asdfae2342fa( true );
		
		// Explicitly set selected project.
		ProjectEclipseUtils.setSelectedProject( getWebProject().getProject() );
	
		ExceptionConfig exceptionConfig = retriveExceptionConfig((ExceptionConfig) getConfig(ExceptionConfig.class));
		setResult(exceptionConfig);

		try {
			StrutsConfigEditor editor = StrutsPlugin.getDefault().getStrutsConfigEditor( 
					exceptionWizardPage.moduleRef, true );
			if ( editor != null ) {
				if (isEditor())
					editor.updateConfig(new ConfigHolder(exceptionConfig, getSrcOffset(), getSrcLength()));
				else
					editor.addExceptionConfig(exceptionWizardPage.actionScope.getText(), exceptionConfig);
			}
		}
		catch( Exception e ) {
			StrutsPlugin.getDefault().log( e );
		}
		return true;
	}

	/* (non-Javadoc)
	 * @see com.privavik.eclipse.struts.wizards.NewEasyStrutsWizard#isWizardSupported(int)
	 */
	public boolean isWizardSupported( int version ) {
		// Only Struts version 1 is accepted, and the 1.2 and 1.3 subclasses override this with
		// their own version.
		if( version == 1 )
			return true;
		return false;
	}

	/* (non-Javadoc)
	 * @see com.privavik.eclipse.struts.wizards.NewEasyStrutsWizard#hasConfigurableVersion()
	 */
	public boolean hasConfigurableVersion() {
		return true;
	}
}
