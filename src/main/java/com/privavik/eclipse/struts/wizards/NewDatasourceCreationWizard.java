package com.privavik.eclipse.struts.wizards;

import com.privavik.eclipse.core.vU;
import com.privavik.eclipse.struts.Messages;
import com.privavik.eclipse.struts.StrutsPlugin;
import com.privavik.eclipse.struts.editor.multipage.StrutsConfigEditor;

import org.easystruts.eclipse.utils.ProjectEclipseUtils;
import org.easystruts.struts.config.ConfigHolder;
import org.easystruts.struts.config.DataSourceConfig;
import org.eclipse.jdt.internal.ui.JavaPlugin;

/**
 * Wizard used to create new datasources within a module.
 *
 */
public class NewDatasourceCreationWizard extends NewEasyStrutsWizard {
	
	/**
	 * Constructor used to edit datasource configurations of a given module.
	 * 
	 * @param theDataSourceConfig the configuration to edit.
	 * @param theSrcOffset the offset of this component within its module
	 *        source code.
	 * @param theSrcLength the length of this component in the source code.
	 */
	public NewDatasourceCreationWizard(DataSourceConfig theDataSourceConfig, int theSrcOffset, int theSrcLength) {
		// The no-argument constructor runs first so that the edit title set below overrides the
		// create title.
		this();
        setEditData(theDataSourceConfig, theSrcOffset, theSrcLength);
		setWindowTitle(Messages.dialog_title_edit_datasource);
	}
   
    /** Constructor used to create new datasources for a given module. */
    public NewDatasourceCreationWizard() {
        setDefaultPageImageDescriptor(create(StrutsPlugin.DATASOURCE_WIZ_IMAGE));
        setDialogSettings(JavaPlugin.getDefault().getDialogSettings());
        setWindowTitle(Messages.dialog_title_new_datasource);
    }
    
	/* (non-Javadoc)
	 * @see com.privavik.eclipse.struts.wizards.NewEasyStrutsWizard#setPages()
	 */
	public void setPages() {
		// Edit mode hands the existing config to the page so that its fields are filled from it.
		if (isEditor())
			datasourceWizardPage = new NewDatasourceWizardPage((DataSourceConfig) getConfig(DataSourceConfig.class));
		else
			datasourceWizardPage = new NewDatasourceWizardPage();

		addPage(datasourceWizardPage);
		// Pages are created only here, so datasourceWizardPage is null until setPages has run.
		datasourceWizardPage.init(getSelection());
	}

	/* (non-Javadoc)
	 * @see com.privavik.eclipse.struts.wizards.NewEasyStrutsWizard#perform()
	 */
	public boolean perform() {
		// When this check returns false, perform returns false and neither the result nor the
		// editor is touched.
		if( !vU.A__111164asdfae2342fa( true ) )
			return false;
		
		// Explicitly set selected project.
		ProjectEclipseUtils.setSelectedProject( getWebProject().getProject() );
		
		// In create mode getConfig presumably yields no existing config, so
		// retriveDatasourceConfig builds the datasource from the page fields alone.
		DataSourceConfig dataSrc = retriveDatasourceConfig((DataSourceConfig) getConfig(DataSourceConfig.class));
		setResult(dataSrc);
		
		// Failures while fetching or updating the editor are only logged, so perform still returns
		// true and the wizard closes.
		try {
			StrutsConfigEditor editor = StrutsPlugin.getDefault().getStrutsConfigEditor( 
					datasourceWizardPage.moduleRef, true );
			// the editor may be null; nothing is updated then
			if ( editor != null ) {
				// Edit mode replaces the text span recorded by setEditData, while create mode
				// appends a new datasource.
				if (isEditor())
					editor.updateConfig(new ConfigHolder(dataSrc, getSrcOffset(), getSrcLength()));
				else
					editor.addDataSourceConfig(dataSrc);
			}
		}
		
		catch( Exception e ) {
			StrutsPlugin.getDefault().log( e );
		}
		return true;
	}

	/* (non-Javadoc)
	 * @see com.privavik.eclipse.struts.wizards.NewEasyStrutsWizard#hasConfigurableVersion()
	 */
	public boolean hasConfigurableVersion() {
		return true;
	}
	
	/* (non-Javadoc)
	 * @see com.privavik.eclipse.struts.wizards.NewEasyStrutsWizard#isWizardSupported(int)
	 */
	public boolean isWizardSupported( int version ) {
		// Unlike the exception wizards, this one accepts every Struts version.
		return true;	// All versions are supported
	}
}
